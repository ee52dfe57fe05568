package com.welsalor.Limkokwing.App;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.welsalor.Limkokwing.Calendar.CalendarFragment;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsFragment;
import com.welsalor.Limkokwing.Profile.ProfileFragment;
import com.welsalor.Limkokwing.Promotion.PromotionActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.ResultsFragment;
import com.welsalor.Limkokwing.Timetable.TimeTableFragment;
import com.welsalor.Limkokwing.Timetable.TimeTableFragmentTablet;
import com.welsalor.Limkokwing.Today.TodayFragment;
import com.welsalor.Limkokwing.Today.TodayFragmentTablet;
import com.welsalor.Limkokwing.Utils.DataGrid;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host of a signed-in student: the guest host's sections and the student's own. The
 * student's credentials come from the sign-in's extras, or from LOGINDETIALS when the app
 * starts again; each is "" when unknown.
 */
public class StudentActivity extends MaterialBaseActivity {

    private static String student_user_name = "";
    private static String student_password = "";
    private static String student_name = "";
    private static String student_picture = "";
    private static String memberID = "";
    private static String userType = "";
    private static String alumni_access = "";

    /** The colours of today's classes, one a class, in order. */
    public static String[] colors = {"#E53935", "#1E88E5", "#43A047", "#FB8C00", "#8E24AA", "#00ACC1",
            "#6D4C41", "#3949AB", "#C0CA33", "#D81B60", "#00897B", "#546E7A"};
    public static ArrayList<String> todayColors = new ArrayList<>();
    /** The colours of the timetable's rows by their place in the week's list: seven days of a header and up to twelve classes. */
    public static ArrayList<String> remainingColors = new ArrayList<>();

    static {
        while (remainingColors.size() < 7 * (colors.length + 1)) remainingColors.addAll(Arrays.asList(colors));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getStringExtra("msg") != null) {
            student_user_name = intent.getStringExtra("msg");
            student_password = value(intent.getStringExtra("msg2"));
            student_name = value(intent.getStringExtra("username"));
            student_picture = value(intent.getStringExtra("image"));
            memberID = value(intent.getStringExtra("member_ID"));
            userType = value(intent.getStringExtra("user_type"));
            alumni_access = value(intent.getStringExtra("alumni_access"));
        } else {
            SharedPreferences saved = getSharedPreferences("LOGINDETIALS", MODE_PRIVATE);
            student_user_name = saved.getString("USERNAME", "");
            student_password = saved.getString("PASSWORD", "");
            student_name = saved.getString("NAME", "");
            student_picture = saved.getString("PIC", "");
            memberID = saved.getString("MEMBERID", "");
            userType = saved.getString("USER_TYPE", "");
            alumni_access = saved.getString("USER_ALUMNI", "");
        }
        super.onCreate(savedInstanceState);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected int drawerMenu() {
        return R.menu.student_drawer;
    }

    @Override
    protected String pageType() {
        return "StudentActivity";
    }

    @Override
    protected int firstSection() {
        if (DataGrid.getMaterialUpdate(this).equals("yes")) {
            // the course materials notification was tapped
            DataGrid.setMaterialUpdate(this, "");
            return R.id.nav_course_materials;
        }
        return R.id.nav_today;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        boolean tablet = ApplicationsClass.isTablet();
        int id = item.getItemId();
        if (id == R.id.nav_today) {
            show(tablet ? new TodayFragmentTablet() : new TodayFragment());
        } else if (id == R.id.nav_timetable) {
            show(tablet ? new TimeTableFragmentTablet() : new TimeTableFragment());
        } else if (id == R.id.nav_calendar) {
            show(new CalendarFragment());
        } else if (id == R.id.nav_course_materials) {
            show(new CourseMaterialsFragment());
        } else if (id == R.id.nav_results) {
            show(new ResultsFragment());
        } else if (id == R.id.nav_profile) {
            show(new ProfileFragment());
        } else {
            return super.onNavigationItemSelected(item);
        }
        super.onNavigationItemSelected(item);
        return true;
    }

    public void openPromotion() {
        startActivity(new Intent(this, PromotionActivity.class));
    }

    public void openContact() {
        open(R.id.nav_contact);
    }

    public static String getStudent_user_name() {
        return student_user_name;
    }

    public static void setStudent_user_name(String value) {
        student_user_name = value;
    }

    public static String getStudent_password() {
        return student_password;
    }

    public static void setStudent_password(String value) {
        student_password = value;
    }

    public static void setStudent_name(String value) {
        student_name = value;
    }

    public static void setStudent_picture(String value) {
        student_picture = value;
    }

    public static String getMemberID() {
        return memberID;
    }

    public static void setMemberID(String value) {
        memberID = value;
    }

    public static String getUserType() {
        return userType;
    }

    public static void setUserType(String value) {
        userType = value;
    }

    public static String getAlumni_access() {
        return alumni_access;
    }

    public static void setAlumni_access(String value) {
        alumni_access = value;
    }
}
