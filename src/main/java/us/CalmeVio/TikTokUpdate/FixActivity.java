package us.CalmeVio.TikTokUpdate;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Fix screen, opened by the status screen's fix button: steps for fixing a failed update of
 * MainActivity.packName.
 */
public class FixActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fix);
    }
}
