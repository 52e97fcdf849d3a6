/*
 * Lets the user type a recovery password, saves it under prf_set_forget_password and moves on to
 * SettingActivity.
 */
package quavatec.lock.screen.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class ForgetPwdRecoveryActivity extends AppCompatActivity {

    EditText passwordField;
    Button recoverButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_recovery);
        passwordField = (EditText) findViewById(R.id.edt_password);
        recoverButton = (Button) findViewById(R.id.btn_recover);

        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is stored exactly as typed, with no length or empty check, so an empty
                // field saves an empty string.
                PrefsHelper.putString(getApplicationContext(), "prf_set_forget_password" , passwordField.getText().toString());
                Intent i  = new Intent(getApplicationContext() , SettingActivity.class);
                startActivity(i);
                // Finishing here keeps this screen out of the back stack, so pressing back in
                // SettingActivity does not return to it.
                finish();
            }
        });
    }
}
