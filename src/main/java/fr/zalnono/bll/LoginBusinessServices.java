package fr.zalnono.bll;

import android.util.Log;

import fr.zalnono.dal.xmlstorage.XmlHelper;
import fr.zalnono.model.entities.User;

import java.util.List;

/**
 * Users are loaded from XML once and then kept in a static list for every later lookup, until
 * setNull or saveUsers replaces it.
 */
public class LoginBusinessServices {
    private static volatile LoginBusinessServices instance = null;
    private static List<User> users = null;

    private LoginBusinessServices() {
    }

    public static final LoginBusinessServices getInstance() {

        if (instance == null) {
            synchronized (LoginBusinessServices.class) {
                if (instance == null) {
                    instance = new LoginBusinessServices();
                }
            }
        }

        return instance;
    }

    public static List<User> getUsers() {
        if (users == null) {
            users = XmlHelper.GetAllUsers();
        }

        return users;
    }

    public static User getUser(int userId) {
        // An empty User is returned when no id matches, never null.
        User res = new User();


        if (users == null) {
            getUsers();

            Log.d("#### #### #### ####", "BUG IDUSER NULL CORRIGE ICI  userId:" + userId);

        }


        for (User tempUser : users) {
            if (tempUser.getUserId() == userId) {
                res = tempUser;
                Log.d("### ### ### ###", "u.getUserId():" + tempUser.getUserId());
                break;
            }

        }
        return res;
    }

    /**
     * Drops the loaded users, so the next lookup reads the users file again.
     */
    public static void setNull() {
        users = null;
    }

    public static void saveUsers(List<User> users) {
        // Once written, the saved list is the one that lookups and logins use.
        XmlHelper.saveUsers(users);
        LoginBusinessServices.users = users;
    }

    public boolean connect(User user, String password) {
        boolean res = false;

        if (users == null) {
            getUsers();
        }

        for (User tempUser : users) {
            // A login succeeds only when both the id and the exact, case-sensitive password match.
            if (tempUser.getUserId() == user.getUserId()
                    && tempUser.getPassword().equals(password)) {
                res = true;
                break;
            }

        }
        return res;
    }

    public boolean disconnect(User user) {
        // Always returns false.
        return false;
    }
}
