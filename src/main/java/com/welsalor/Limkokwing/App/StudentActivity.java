package com.welsalor.Limkokwing.App;

/**
 * The host of a signed-in student: the guest host's sections and the student's own.
 */
public class StudentActivity extends MaterialBaseActivity {

    @Override
    protected String pageType() {
        return "StudentActivity";
    }

    public void openAdmissions() {
        openAmissions();
    }

    public void openContact() {
    }
}
