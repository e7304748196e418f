/*
 * Handles traceability data in two stores: typed codes saved in the database through
 * DatabaseAdapter, and reference traceability codes read from XML. Reading methods walk cursor
 * rows and build TypedCode objects, parsing insertion dates in the yyyy-MM-dd HH:mm:ss pattern.
 * The XML codes are cached in a static list until setNull clears it, and getWeekColor takes its
 * value from that cache. Two nested classes hold material id constants and map French colour names
 * to 8-digit hex colour strings.
 */
package fr.zalnono.bll;

import android.database.Cursor;
import android.util.Log;

import fr.zalnono.Tools.BasicTools;
import fr.zalnono.Tools.Shared;
import fr.zalnono.dal.database.DatabaseAdapter;
import fr.zalnono.dal.xmlstorage.XmlHelper;
import fr.zalnono.model.entities.TraceabilityCode;
import fr.zalnono.model.entities.TypedCode;
import fr.zalnono.model.entities.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Service de traçabilité
 */
public class TraceabilityBusinessServices {
    private static volatile TraceabilityBusinessServices instance;
    DatabaseAdapter databaseAdapter = DatabaseAdapter.getInstance();
    /**
     * Static, so the cache is shared by every caller and survives until setNull sets it back to
     * null.
     */
    private static List<TraceabilityCode> codes;


    private TraceabilityBusinessServices() {
    }

    /**
     * Same double-checked locking as the other services: volatile instance plus a second null test
     * inside the lock.
     */
    public static final TraceabilityBusinessServices getInstance() {

        if (instance == null) {
            synchronized (TraceabilityBusinessServices.class) {
                if (instance == null) {
                    instance = new TraceabilityBusinessServices();
                }
            }
        }

        return instance;
    }

    /**
     * Supprime les codes chargés pour obliger leur rechargement
     */
    public static void setNull() {
        codes = null;

    }

    public List<TraceabilityCode> loadTraceabilityCodes() {
        if (codes == null) {
            codes = XmlHelper.getTraceabilityCodes();
        }

        return codes;
    }

    /**
     * Ajoute un TypedCode en BDD
     *
     * @param code TypedCode a ajouter en BDD
     * @return entier correspondant à l'état de l'insertion
     */
    public long addCode(TypedCode code) {
        // Code utilisateur
        return databaseAdapter.addTypedCode(Shared.CurrentUser.getUserId(), code.getCode(), code.getMaterialId(), code.getSiteId());
    }

    /**
     * Vérifie si un code existe déjà pour l'utilisateur
     */
    public Boolean codeAlreadyExists(String code, Date monday, User user) {
        // Passes the code, the week's Monday and the user's id to the adapter, which performs the
        // existence check.
        return databaseAdapter.codeAlreadyExists(code, monday, user.getUserId());
    }

    /**
     * Récupère les codes saisis par l'agent entre le lundi donné et le dimanche suivant
     *
     * @param monday premier jour de la semaine
     */
    public List<TypedCode> getTypedCodes(User agent, Date monday) throws ParseException {
        List<TypedCode> res = new ArrayList<TypedCode>();
        // Adds six days, so the range runs from day 0 to day 6 of the week: seven days in all.
        Date sunday = BasicTools.addDays(monday,6);

        Log.d("###", "moday" + monday);
        Log.d("###", "sunday" + sunday);

        // Each row is one code typed by this agent between monday and sunday; the bounds are given
        // to the adapter, which decides how they are compared.
        Cursor c = databaseAdapter.getTypedCodes(monday, sunday, agent.getUserId());
        c.moveToFirst();


        if (c.getCount() > 0) {
            do {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                TypedCode newRecord = new TypedCode();

                // typed_code_id is not read in this overload, so these records carry no row id.
                newRecord.setUserId(Integer.parseInt(c.getString(c.getColumnIndex("user_id"))));
                newRecord.setInsertionDate(parser.parse(c.getString(c.getColumnIndex("insertion_date"))));

                newRecord.setCode(c.getString(c.getColumnIndex("code")));
                newRecord.setMaterialId(Integer.parseInt(c.getString(c.getColumnIndex("material_id"))));
                newRecord.setSiteId(Integer.parseInt(c.getString(c.getColumnIndex("site_id"))));

                res.add(newRecord);
            } while (c.moveToNext());
        }
        c.close();

        return res;
    }

    /**
     * Selects by state only, across all users; typed_code_id is read here so each record can later
     * be passed to updateState.
     */
    public List<TypedCode> getTypedCodes(int state) throws ParseException {
        List<TypedCode> res = new ArrayList<TypedCode>();

        Cursor c = databaseAdapter.getTypedCodes(state);
        c.moveToFirst();

        if (c.getCount() > 0) {
            do {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                TypedCode newRecord = new TypedCode();

                newRecord.setTypedCodeId(Integer.parseInt(c.getString(c.getColumnIndex("typed_code_id"))));
                newRecord.setUserId(Integer.parseInt(c.getString(c.getColumnIndex("user_id"))));
                // Throws ParseException, ending the method, if insertion_date is not in the
                // parser's pattern.
                newRecord.setInsertionDate(parser.parse(c.getString(c.getColumnIndex("insertion_date"))));

                newRecord.setMaterialId(Integer.parseInt(c.getString(c.getColumnIndex("material_id"))));
                newRecord.setSiteId(Integer.parseInt(c.getString(c.getColumnIndex("site_id"))));
                newRecord.setCode(c.getString(c.getColumnIndex("code")));

                res.add(newRecord);
            } while (c.moveToNext());
        }
        c.close();

        return res;
    }

    /**
     * Change l'état d'un TypedCode
     *
     * @param code        TypedCode a modifier
     * @param state state
     */
    public int updateState(TypedCode code, int state) {
        // Targets the row by getTypedCodeId(), so the code must have come from a query that set
        // that id.
        return databaseAdapter.updateTypedCodeState(code.getTypedCodeId(), state);
    }

    public int deleteTypedCodes(Date date) {
        return databaseAdapter.deleteTypedCodes(date);
    }

    /**
     * Récupère la couleur de la semaine
     */
    public String getWeekColor() {
        String res = "";

        // Loads the XML codes through the same cache when needed, so getWeekColor works even if
        // nothing loaded them before.
        if (codes == null) {
            loadTraceabilityCodes();
        }

        // The colour is the code of the first cached entry; with an empty list the method returns
        // "".
        if (codes.size() > 0) {
            res = codes.get(0).getCode();
        }

        return res;
    }

    public static class MaterialIds{
        public static final int TAMPON_DOME  = 56;
        public static final int RING = 57;
        public static final int TAMPON_ROUND = 58;
        public static final int TAMPON_FLOWER = 61;
        public static final int TAMPON_LOZENGE = 67;
        public static final int TAMPON_ARROW = 68;
        public static final int TAMPON_STAR = 72;
        public static final int TAMPON_OVAL = 73;
        public static final int TAMPON_POINTED_LOSENGE = 121;
        public static final int TAMPON_HEXAGONAL = 123;
        public static final int TAMPON_RECTANGLE = 124;
    }

    public static class TraceablityColors {
        private final static String Green  = "#FF298A08";
        private final static String Yellow = "#FFFFFF00";
        private final static String Red = "#FFFF0000";
        private final static String Black = "#FF000000";
        private final static String Blue = "#FF0000FF";
        private final static String Orange = "#FFFF7F2A";
        private final static String Null = "@null";

        public static String getColor(String string) {
            String res = Null;

            if (string.equals("Vert")) {
                res = Green;
            } else if (string.equals("Jaune")) {
                res = Yellow;
            } else if (string.equals("Rouge")) {
                res = Red;
            } else if (string.equals("Noir")) {
                res = Black;
            } else if (string.equals("Bleu")) {
                res = Blue;
            } else if (string.equals("Orange")) {
                res = Orange;
            }

            return res;
        }
    }
}
