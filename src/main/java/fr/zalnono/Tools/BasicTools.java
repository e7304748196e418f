package fr.zalnono.Tools;

import fr.zalnono.bll.LoginBusinessServices;
import fr.zalnono.model.entities.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;

public class BasicTools {

	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/**
	 * Lundi de la semaine en cours, à minuit
	 */
	public static Date getMonday() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Sunday ends the week: it belongs to the Monday six days before.
		int daysSinceMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
		return cal.getTime();
	}

	public static boolean tryParseInt(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static String getStringFromFile(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/**
	 * The signed-in user may have been rebuilt from last_login.txt, so the flag is read from the
	 * user's record in users.xml.
	 */
	public static boolean isAdministrator(User user) {
		return user != null && LoginBusinessServices.getUser(user.getUserId()).isAdministrator();
	}
}
