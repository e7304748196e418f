/*
 * Robolectric tests of the stamp-code check screen and its weekly history. Codes are entered with
 * type, and each test then reads which of LL_CODE_RIGHT and imageView11 is visible and what the
 * business service holds for Shared.CurrentUser since this week's Monday. Whether a code is
 * accepted depends on the chosen shape, the site spinner and ring mode. The history screen lists
 * the week's codes and pages back through weeks only as far as a bound.
 */
package fr.zalnono.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zalnono.AppTestBase;
import fr.zalnono.Tools.BasicTools;
import fr.zalnono.Tools.Shared;
import fr.zalnono.bll.TraceabilityBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.controller.activities.TraceabilityActivity;
import fr.zalnono.controller.activities.TypedCodesActivity;
import fr.zalnono.model.entities.TypedCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class TraceabilityActivityTest extends AppTestBase {

    /**
     * Clicking imageView2 on the home screen starts this screen. Idling the main looper afterwards
     * runs any queued main-thread work before the tests read a view.
     */
    private TraceabilityActivity openTraceability() {
        Activity home = signIn("2;Paul Durand", "5678");
        home.findViewById(R.id.imageView2).performClick();
        TraceabilityActivity check = follow(home, TraceabilityActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return check;
    }

    /**
     * The screen is driven through the Done editor action, as from the keyboard; setText only
     * fills the field beforehand.
     */
    private static void type(Activity a, int field, String code) {
        EditText et = a.findViewById(field);
        et.setText(code);
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Reads back what the screen stored for the current user from the week starting at
     * BasicTools.getMonday(); get(i) follows the order the service returns.
     */
    private static List<TypedCode> recorded() throws Exception {
        return TraceabilityBusinessServices.getInstance().getTypedCodes(Shared.CurrentUser, BasicTools.getMonday());
    }

    @Test
    public void weekColourAndInfoAreShown() {
        TraceabilityActivity check = openTraceability();
        // The week colour is compared as an opaque ARGB value, so button1's background must be a
        // ColorDrawable or the cast fails.
        assertEquals(0xFF298A08, ((ColorDrawable) check.findViewById(R.id.button1).getBackground()).getColor());
        check.findViewById(R.id.textview1).performClick();
        assertEquals("Couleur du feuillard, des attaches, du ruban adhésif et des bracelets de scellage", lastToast());
    }

    @Test
    public void rightStampCodeShowsItsDatesAndIsRecordedOncePerWeek() throws Exception {
        TraceabilityActivity check = openTraceability();
        type(check, R.id.ET_TAMPON_CODE, "a12");
        assertEquals(View.VISIBLE, visibility(check, R.id.LL_CODE_RIGHT));
        assertEquals(View.INVISIBLE, visibility(check, R.id.imageView11));
        assertEquals("Dates en abattoir : 07/12/2026 - 11/12/2026", ((TextView) check.findViewById(R.id.textview2)).getText().toString());
        assertEquals(1, recorded().size());
        assertEquals(61, recorded().get(0).getMaterialId());

        // The same code in upper case leaves the count at 1, so a code already stored this week is
        // not stored again despite the different letter case.
        type(check, R.id.ET_TAMPON_CODE, "A12");
        assertEquals(1, recorded().size());
    }

    @Test
    public void codeMustMatchTheShapeAndSite() throws Exception {
        TraceabilityActivity check = openTraceability();
        type(check, R.id.ET_TAMPON_CODE, "B34");
        assertEquals(View.INVISIBLE, visibility(check, R.id.LL_CODE_RIGHT));
        // With the starting shape, B34 is refused and imageView12 appears; clicking it below
        // starts a phone call.
        assertEquals(View.VISIBLE, visibility(check, R.id.imageView11));
        assertEquals(View.VISIBLE, visibility(check, R.id.imageView12));

        // Choosing the round shape makes the same B34 acceptable.
        check.findViewById(R.id.IMG_ROND).performClick();
        type(check, R.id.ET_TAMPON_CODE, "B34");
        assertEquals(View.VISIBLE, visibility(check, R.id.LL_CODE_RIGHT));

        check.findViewById(R.id.imageView12).performClick();
        Intent call = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0033600000000", call.getDataString());

        check.findViewById(R.id.IMG_HEXAGONAL).performClick();
        type(check, R.id.ET_TAMPON_CODE, "C56");
        // With the hexagonal shape, C56 is refused at the first spinner entry. After entry 1 is
        // selected it passes, and the second stored code (index 1, after B34) gets site id 15.
        assertEquals(View.VISIBLE, visibility(check, R.id.imageView11));
        ((Spinner) check.findViewById(R.id.spinner1)).setSelection(1);
        type(check, R.id.ET_TAMPON_CODE, "C56");
        assertEquals(View.VISIBLE, visibility(check, R.id.LL_CODE_RIGHT));
        assertEquals(15, recorded().get(1).getSiteId());
    }

    @Test
    public void ringCodeIsCheckedAsRingMaterial() throws Exception {
        TraceabilityActivity check = openTraceability();
        // A ring code typed in the stamp field is refused. imageView4 switches to ring mode and
        // shows ET_RING_CODE, where lowercase r57 is accepted and stored with material id 57
        // rather than 61.
        type(check, R.id.ET_TAMPON_CODE, "R57");
        assertEquals(View.VISIBLE, visibility(check, R.id.imageView11));

        check.findViewById(R.id.imageView4).performClick();
        assertEquals(View.VISIBLE, visibility(check, R.id.ET_RING_CODE));
        type(check, R.id.ET_RING_CODE, "r57");
        assertEquals(View.VISIBLE, visibility(check, R.id.LL_CODE_RIGHT));
        assertEquals(57, recorded().get(0).getMaterialId());

        // A second click on imageView4 leaves ring mode, and imageView3 swaps the visible grid;
        // A12 is then stored as stamp material 61 again.
        check.findViewById(R.id.imageView4).performClick();
        check.findViewById(R.id.imageView3).performClick();
        assertEquals(View.VISIBLE, visibility(check, R.id.gridLayout2));
        assertEquals(View.INVISIBLE, visibility(check, R.id.gridLayout1));
        type(check, R.id.ET_TAMPON_CODE, "A12");
        assertEquals(View.VISIBLE, visibility(check, R.id.LL_CODE_RIGHT));
        assertEquals(61, recorded().get(1).getMaterialId());
    }

    @Test
    public void shortCodeIsRefused() throws Exception {
        TraceabilityActivity check = openTraceability();
        // A two-character code only raises the toast: neither marker shows and nothing is stored.
        type(check, R.id.ET_TAMPON_CODE, "A1");
        assertEquals("Veuillez saisir un code à 3 caractères", lastToast());
        assertEquals(View.INVISIBLE, visibility(check, R.id.LL_CODE_RIGHT));
        assertEquals(View.INVISIBLE, visibility(check, R.id.imageView11));
        assertEquals(0, recorded().size());
    }

    @Test
    public void historyListsTheWeeksCodesWithinItsBounds() throws Exception {
        TraceabilityActivity check = openTraceability();
        type(check, R.id.ET_TAMPON_CODE, "A12");
        check.findViewById(R.id.BTN_HISTORY).performClick();
        TypedCodesActivity history = follow(check, TypedCodesActivity.class);

        ListView list = history.findViewById(R.id.LV_TYPED_CODES);
        TextView week = history.findViewById(R.id.textView2);
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
        String thisWeek = "Semaine du " + fmt.format(BasicTools.getMonday());
        assertEquals(thisWeek, week.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("A12", ((TextView) row.findViewById(R.id.TV_TYPED_CODE)).getText().toString());
        assertEquals("Abattoir du Nord", ((TextView) row.findViewById(R.id.TV_SITE_NAME)).getText().toString());
        // The icon is compared by the drawable resource it was created from.
        assertEquals(R.drawable.selection_fleur_off, shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        // Next does not go past the current week, while Previous moves back seven days to a week
        // with no codes.
        history.findViewById(R.id.BTN_NEXT).performClick();
        assertEquals(thisWeek, week.getText().toString());
        history.findViewById(R.id.BTN_PREVIOUS).performClick();
        assertEquals("Semaine du " + fmt.format(BasicTools.addDays(BasicTools.getMonday(), -7)), week.getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        history.findViewById(R.id.BTN_NEXT).performClick();
        assertEquals(thisWeek, week.getText().toString());

        // Twenty clicks would go back 140 days, so paging must stop earlier. With min = now minus
        // 45 days, the oldest week shown must start in (min − 7 days, min], the last week start on
        // or before min.
        for (int i = 0; i < 20; i++) history.findViewById(R.id.BTN_PREVIOUS).performClick();
        Date oldest = fmt.parse(week.getText().toString().substring("Semaine du ".length()));
        Date min = BasicTools.addDays(new Date(), -45);
        assertTrue(!oldest.after(min) && oldest.after(BasicTools.addDays(min, -7)));
    }
}
