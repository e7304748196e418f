/*
 * Base for the app's activities. When Boot reports no logged-in user, it reloads the last
 * connected user from a private file and the terminal number from default preferences into Shared.
 * This happens before the platform onCreate and the subclass's initActivity run. It also plays
 * slide transitions on forward and back navigation, and offers touch listeners that swap an image
 * or background between pressed and released resources. Subclasses implement three hooks, but only
 * initActivity is called here.
 */
package fr.zalnono.controller.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import fr.zalnono.Tools.Boot;
import fr.zalnono.Tools.Shared;
import fr.zalnono.br.R;
import fr.zalnono.model.entities.User;

import java.io.File;
import java.io.FileInputStream;

/**
 * Classe abstraite qui doit être prise comme parent de toutes les classes des activités de l'application.
 */

public abstract class BaseActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The restore runs before super.onCreate and initActivity, so Shared.CurrentUser and
        // Shared.TerminalNumber are already set when the subclass initializes.
        if (!Boot.loggedIn()) {
            d("Boot.loggedIn is null ok");
            restoreLastState(this);
        }
        super.onCreate(savedInstanceState);
        initActivity();
    }

    public abstract void initializeComponents();

    public abstract void initActivity();

    public abstract void onFooterLoad();

    /**
     * Any failure here, such as a missing file, fewer than three fields or a non-numeric first
     * field, is logged and ends the whole process through System.exit.
     */
    private void restoreLastState(Context context) {
        try {
            d("restoreLastState begin");
            Boot.setContexts(context);

            File f = new File(getFilesDir(), Shared.LastConnectedUserFileName);
            FileInputStream fis = openFileInput(f.getName());
            // The buffer is sized by available() and filled by a single read, and the bytes are
            // decoded with the platform default charset.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String[] user_array = new String(buffer).split(";");

            // The fields are split on semicolons, so content "12;a;b" gives User(12, "a", "b",
            // ""), and any fields past the third are ignored.
            Shared.CurrentUser = new User(Integer.parseInt(user_array[0]), user_array[1], user_array[2], "");
            // The string resource default_terminal_number is used when the
            // ET_DEVICE_NUMBER_PREFERENCES key was never saved.
            Shared.TerminalNumber = PreferenceManager.getDefaultSharedPreferences(this).getString("ET_DEVICE_NUMBER_PREFERENCES", context.getResources().getString(R.string.default_terminal_number));

            d("restoreLastState end");
        } catch (Exception ex) {
            Log.e("###", "ex reloadData() : " + ex.getMessage());
            System.exit(0);
        }
    }

    /**
     * The View parameter lets layouts bind this as a click handler, and it goes through the
     * overridden onBackPressed, so the right-side transition plays.
     */
    public void back(View view) {

        d("bonjour tout le monde, comment allez-vous ?");
        onBackPressed();
    }

    @Override
    public void startActivity(Intent intent) {
        // overridePendingTransition must follow the start call to apply to it, and every subclass
        // launch gets the left-side slide.
        super.startActivity(intent);
        overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
        d("startActivity");
    }

    public void showAdminPreferences(View view) {
    }

    /**
     * The view must be an ImageView. Returning false leaves the event unconsumed, so click
     * listeners on the same view still fire after the image swap.
     */
    public void setImageViewOnTouchListener(View v,
                                            final int imageOnActionUp, final int imageOnActionDown) {
        final ImageView imageView = (ImageView) v;
        if (imageView != null) {
            v.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageResource(imageOnActionDown);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_HOVER_ENTER:
                            imageView.setImageResource(imageOnActionUp);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * This is the same pressed and released logic as the image variant, but it changes the
     * Button's background instead of its image source.
     */
    public void setButtonOnTouchListener(View v, final int imageOnActionUp,
                                         final int imageOnActionDown) {
        final Button button = (Button) v;
        if (button != null) {
            v.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            button.setBackgroundResource(imageOnActionDown);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_HOVER_ENTER:
                            button.setBackgroundResource(imageOnActionUp);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_enter, R.anim.right_exit);
    }

    /**
     * All messages from this class share the "###" debug tag.
     */
    protected void d(String message) {
        Log.d("###", message);
    }

}
