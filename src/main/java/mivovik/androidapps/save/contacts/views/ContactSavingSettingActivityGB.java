package mivovik.androidapps.save.contacts.views;

/**
 * The settings screen as SplashScreen starts it on Android 2.x. ContactSavingSettingActivity
 * already themes itself for 2.x, so this adds nothing.
 */
public class ContactSavingSettingActivityGB extends ContactSavingSettingActivity {
}
