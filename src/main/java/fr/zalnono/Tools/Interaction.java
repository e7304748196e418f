package fr.zalnono.Tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fr.zalnono.br.R;

public class Interaction {	
	/**
	 * Affiche une fenêtre popup qui disparaitra au bout de quelques secondes
	 * @param context contexte à partir duquel la popup va s'afficher
	 * @param message message à afficher
	 * @param duration durée d'affichage (Toast.LENGTH_SHORT ou Toast.LENGTH_LONG)
	 * @param gravity position du toast sur l'écran (ex: Gravity.CENTER, Gravity.BOTTOM)
	 * @param x décalage horizontal en pixels
	 * @param y décalage vertical en pixels
	 * @param bg_resid ressource utilisée comme fond du toast
	 */
	public static void showToast(Context context, String message, int duration, int gravity, int x, int y, int bg_resid) {
		Toast toast = Toast.makeText(context, message, duration);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_view, null);

        TextView tv = (TextView)view.findViewById(R.id.TV_CUSTOM_TOAST);  
        tv.setText(message);
        
        tv.setBackgroundResource(bg_resid);
        
		toast.setView(view);
		toast.setGravity(gravity, x, y);
		toast.show();
	}	
	
	
	
	  /**
	   * One generator serves every beep, so each scan does not hold a new native tone generator.
	   */
	  private static ToneGenerator toneG;

	  /**
	   * Emet un son correspondant à un état OK
	   */
	  public static void beepOk() {
		  if (toneG == null) toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
	      toneG.startTone(ToneGenerator.TONE_PROP_ACK);
	  }
	
	
	   /**
	   * Emet un son correspondant à un état KO
	   */
	  public static void beepKo() {
		  if (toneG == null) toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
	      toneG.startTone(ToneGenerator.TONE_PROP_NACK);
	  }
}
