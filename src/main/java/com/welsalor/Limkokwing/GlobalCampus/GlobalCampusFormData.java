/*
 * Holds the fixed option lists of the global-campus join form as static arrays, each handed out by
 * a static getter, so no instance is needed and each list is built once when the class loads. The
 * course list is flat: each faculty name stands unindented and is followed by its courses, each
 * prefixed with four spaces, so one list can carry both headers and choices. Every getter returns
 * the shared array itself, not a copy.
 */
package com.welsalor.Limkokwing.GlobalCampus;

/**
 * The join form's pick lists. In getCourses() each faculty heads its courses (indented), at the
 * positions JoinCampusFragment keeps from being picked; getProgrammes() starts with a prompt.
 */
public class GlobalCampusFormData {

    /**
     * Eleven country names in alphabetical order with no prompt entry, so index 0 is already a
     * real choice (Botswana).
     */
    private static final String[] COUNTRIES = {
            "Botswana",
            "Cambodia",
            "China",
            "Indonesia",
            "Lesotho",
            "Malaysia",
            "Nigeria",
            "Sierra Leone",
            "Swaziland",
            "Uganda",
            "United Kingdom"};

    /**
     * Three kinds of applicant, again with no prompt entry ahead of them.
     */
    private static final String[] STUDENT_TYPES = {
            "Current student",
            "Alumnus",
            "Prospective student"};

    /**
     * The five faculty names; each string matches a header line of COURSES exactly, in the same
     * order.
     */
    private static final String[] FACULTIES = {
            "Faculty of Architecture and the Built Environment",
            "Faculty of Business and Globalization",
            "Faculty of Communication, Media and Broadcasting",
            "Faculty of Design Innovation",
            "Faculty of Information and Communication Technology"};

    /**
     * Headers sit at indexes 0, 8, 25, 79 and 99 of this 111-entry array, followed by 7, 16, 53,
     * 19 and 11 courses. For example, Business is at 8 because the first header and Architecture's
     * seven courses fill indexes 0 to 7. Inserting or removing a course shifts every later
     * header's index, so any code that tells headers apart by position must change with it; the
     * four-space indent is the other mark of a course.
     */
    private static final String[] COURSES = {
            "Faculty of Architecture and the Built Environment",
            "    BA (Hons) Architecture",
            "    Diploma in Interior Architecture",
            "    BA (Hons) Landscape Design",
            "    Diploma in Quantity Surveying",
            "    BA (Hons) Construction Management",
            "    Diploma in Building Technology",
            "    BA (Hons) Urban Planning",
            "Faculty of Business and Globalization",
            "    BA (Hons) International Business",
            "    Diploma in Marketing",
            "    BA (Hons) Accounting",
            "    Diploma in Finance",
            "    BA (Hons) Human Resource Management",
            "    Diploma in Entrepreneurship",
            "    BA (Hons) Retail Management",
            "    Diploma in Tourism Management",
            "    BA (Hons) Hotel Management",
            "    Diploma in Event Management",
            "    BA (Hons) Logistics",
            "    Diploma in Business Economics",
            "    BA (Hons) Banking",
            "    Diploma in Public Relations Management",
            "    BA (Hons) Project Management",
            "    Diploma in Business Administration",
            "Faculty of Communication, Media and Broadcasting",
            "    BA (Hons) Broadcasting",
            "    Diploma in Television Production",
            "    BA (Hons) Radio Production",
            "    Diploma in Film and Television",
            "    BA (Hons) Digital Film",
            "    Diploma in Professional Communication",
            "    BA (Hons) Public Relations",
            "    Diploma in Advertising",
            "    BA (Hons) Journalism",
            "    Diploma in Media Studies",
            "    BA (Hons) Creative Writing",
            "    Diploma in Music Production",
            "    BA (Hons) Sound Design",
            "    Diploma in Digital Media",
            "    BA (Hons) Social Media",
            "    Diploma in Corporate Communication",
            "    BA (Hons) Visual Communication",
            "    Diploma in Documentary Production",
            "    BA (Hons) Scriptwriting",
            "    Diploma in Presenting",
            "    BA (Hons) Video Editing",
            "    Diploma in Cinematography",
            "    BA (Hons) Audio Technology",
            "    Diploma in Stage Management",
            "    BA (Hons) Performing Arts",
            "    Diploma in Dance",
            "    BA (Hons) Theatre",
            "    Diploma in Event Production",
            "    BA (Hons) Content Creation",
            "    Diploma in Podcasting",
            "    BA (Hons) Media Management",
            "    Diploma in Screen Acting",
            "    BA (Hons) Production Design",
            "    Diploma in Directing",
            "    BA (Hons) Post-Production",
            "    Diploma in Animation for Broadcast",
            "    BA (Hons) Sports Broadcasting",
            "    Diploma in News Production",
            "    BA (Hons) Multimedia Journalism",
            "    Diploma in Brand Communication",
            "    BA (Hons) Media Law and Ethics",
            "    Diploma in Digital Storytelling",
            "    BA (Hons) Music Business",
            "    Diploma in Film Studies",
            "    BA (Hons) Global Media",
            "    Diploma in Mobile Film-making",
            "    BA (Hons) Photojournalism",
            "    Diploma in Audio Visual",
            "    BA (Hons) Live Streaming",
            "    Diploma in Media Design",
            "    BA (Hons) Entertainment Media",
            "    Diploma in Interactive Media",
            "    BA (Hons) Media Technology",
            "Faculty of Design Innovation",
            "    BA (Hons) Graphic Design",
            "    Diploma in Product Design",
            "    BA (Hons) Industrial Design",
            "    Diploma in Interior Design",
            "    BA (Hons) Fashion Design",
            "    Diploma in Textile Design",
            "    BA (Hons) Jewellery Design",
            "    Diploma in Packaging Design",
            "    BA (Hons) Furniture Design",
            "    Diploma in Design for Games",
            "    BA (Hons) Illustration",
            "    Diploma in Animation",
            "    BA (Hons) Motion Graphics",
            "    Diploma in Visual Effects",
            "    BA (Hons) Photography",
            "    Diploma in Typography",
            "    BA (Hons) Exhibition Design",
            "    Diploma in Fine Arts",
            "    BA (Hons) Creative Direction",
            "Faculty of Information and Communication Technology",
            "    BSc (Hons) Software Engineering",
            "    Diploma in Business Information Technology",
            "    BSc (Hons) Information Technology",
            "    Diploma in Computer Science",
            "    BSc (Hons) Mobile Computing",
            "    Diploma in Games Technology",
            "    BSc (Hons) Network Technology",
            "    Diploma in Cyber Security",
            "    BSc (Hons) Data Science",
            "    Diploma in Cloud Computing",
            "    BSc (Hons) Multimedia Computing"};

    /**
     * Index 0 is the prompt, not a programme, so the four real programmes sit at indexes 1 to 4
     * and a position of 0 names no programme.
     */
    private static final String[] PROGRAMMES = {
            "Choose a programme",
            "Semester abroad in London",
            "Semester abroad in Beijing",
            "Summer school in Bali",
            "Industry visit in Botswana"};

    /**
     * Like the other getters, this returns the static array itself, so a caller that writes into
     * it changes the list for every later caller.
     */
    public static String[] getCountries() {
        return COUNTRIES;
    }

    public static String[] getStudentTypes() {
        return STUDENT_TYPES;
    }

    public static String[] getFaculties() {
        return FACULTIES;
    }

    /**
     * Returns headers and courses together; trim() on a course entry gives its plain title, e.g. "
     * Diploma in Marketing" becomes "Diploma in Marketing".
     */
    public static String[] getCourses() {
        return COURSES;
    }

    public static String[] getProgrammes() {
        return PROGRAMMES;
    }
}
