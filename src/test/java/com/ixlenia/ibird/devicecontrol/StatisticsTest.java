/*
 * Robolectric tests of the device control screen. Each test connects a PhoneHost to host.tool,
 * which is set up by "key=value" strings, and opens device control. The tests then check the
 * statistics tab's history rows, the maintenance shares and dialogs, and the notifications and
 * info box that alerts raise. openStatistics waits for the battery temperature label before it
 * switches tabs, so the fragment is shown with a complete state. The host field is shared with
 * tearDown, which closes it after every test. Tests that must change the tool before it connects
 * build the host themselves and call the static overload.
 */
package com.ixlenia.ibird.devicecontrol;

import static com.ixlenia.ibird.PhoneHost.drawableName;
import static com.ixlenia.ibird.PhoneHost.idle;
import static com.ixlenia.ibird.PhoneHost.texts;
import static com.ixlenia.ibird.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.devicecontrol.statistics.StatisticsFragment;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.ixlenia.ibird.services.HistoryEntry;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tool.ToolStandIn;

/** Jobs 13, 14 and 18: history, maintenance statistics and alerts as device control shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class StatisticsTest {
    /**
     * Set either by openStatistics(String...) or directly by a test; tearDown closes it only when
     * it was set, so a test that failed before creating it does not fail again in tearDown.
     */
    private PhoneHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
    }

    private View openStatistics(String... tool) throws Exception {
        // The assignment inside the call stores the host in the field first, so tearDown still
        // closes it if opening the tab throws.
        return openStatistics(host = new PhoneHost(0, tool));
    }

    /** Connects to the stand-in, opens device control and its statistics tab (the third on a phone). */
    private static View openStatistics(PhoneHost host) {
        host.connect();
        FragmentActivity control = host.openDeviceControl();
        // waitFor polls until the label shows the tool's own temperature plus "°C". Since status
        // comes last on a connection, history and counts have already arrived when the tab opens.
        waitFor("the tool's status, the last of what it sends on a connection",
                () -> (host.tool.batteryTemp + "°C").equals(texts(control.findViewById(R.id.device_battery_temp))));
        ((ViewGroup) control.findViewById(R.id.materialTabHost)).getChildAt(2).performClick();
        // Lets the click's fragment transaction run before the fragment manager is searched.
        idle();
        for (Fragment f : control.getSupportFragmentManager().getFragments()) {
            // Only a resumed StatisticsFragment is returned, so an instance that is attached but
            // not shown is skipped.
            if (f instanceof StatisticsFragment && f.isResumed()) return f.getView();
        }
        throw new AssertionError("no statistics tab");
    }

    private static PorterDuffColorFilter tint(View view, int color) {
        // Builds the filter the adapter is expected to set: the resolved colour with SRC_ATOP. The
        // assertions compare it with the icon's filter by equality, not identity.
        return new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), color), PorterDuff.Mode.SRC_ATOP);
    }

    /** The row's texts and its icons: "title time confirmation | icon | confirmation icon". */
    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, which is why
        // the tests wait for position 5 and use a tall screen.
        return row(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String row(View row) {
        ImageView icon = row.findViewById(R.id.icon);
        ImageView confirmation = row.findViewById(R.id.confirmationicon);
        // The row's texts are joined on one line. The confirmation part stays empty unless the
        // icon has a drawable and is visible, so a row that hides the icon ends in " | ".
        return texts(row).replace('\n', ' ') + " | " + drawableName(icon) + " | "
                + (confirmation.getDrawable() == null || confirmation.getVisibility() != View.VISIBLE ? "" : drawableName(confirmation));
    }

    @Test
    public void historyListsErrorsInformationAndMaintenance() throws Exception {
        // Each history value is "type,time,confirmation". A nonzero confirmation marks maintenance
        // as confirmed, and 0 leaves it pending.
        View statistics = openStatistics("status.ms=0", "history.1=7,03.06.2024 09:15,0", "history.2=105,04.06.2024 10:00,0",
                "history.3=97,05.06.2024 11:30,506", "history.4=4,06.06.2024 08:00,0",
                "history.5=2,06.06.2024 09:05,0", "history.6=98,07.06.2024 12:00,0");
        RecyclerView list = statistics.findViewById(R.id.my_recycler_view);
        // Waits for the view holder at position 5 too, since the adapter can report six items
        // before the last row is bound.
        waitFor("six history entries", () -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(5) != null);
        Context c = statistics.getContext();
        // With entries present the normal titlebar shows and the alternative is hidden; the empty
        // list in the next test shows the reverse.
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.titlebar).getVisibility());
        assertEquals(View.GONE, statistics.findViewById(R.id.titlebar_alternative).getVisibility());

        // Types 7, 4 and 2 show error rows, 105 an information row with a check icon, 97 confirmed
        // oil maintenance and 98 pending replacement with the expired icon.
        assertEquals(c.getString(R.string.battery_is_empty) + " 03.06.2024 09:15 | ic_error2_18 | ", row(list, 0));
        assertEquals(c.getString(R.string.service_done) + " 04.06.2024 10:00 | ic_check_18 | ", row(list, 1));
        assertEquals(c.getString(R.string.device_statistic_oil) + " 05.06.2024 11:30 " + c.getString(R.string.maintenance_confirmed)
                + " | ic_alert2_18 | ic_check_18", row(list, 2));
        assertEquals(c.getString(R.string.reed_switch_sc_to_vdd) + " 06.06.2024 08:00 | ic_error2_18 | ", row(list, 3));
        assertEquals(c.getString(R.string.controller_overtemperature) + " 06.06.2024 09:05 | ic_error2_18 | ", row(list, 4));
        assertEquals(c.getString(R.string.device_statistic_replace) + " 07.06.2024 12:00 " + c.getString(R.string.maintenance_pending)
                + " | ic_alert2_18 | ic_expired_18", row(list, 5));

        // The expected tint per row: the information row is blue, the type 2 error is status_nok,
        // and the other errors and both maintenance rows are status_warning.
        int[] colours = {R.color.status_warning, R.color.ixleniaBlue, R.color.status_warning, R.color.status_warning, R.color.status_nok, R.color.status_warning};
        for (int i = 0; i < colours.length; i++) {
            ImageView icon = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.icon);
            assertEquals("row " + i, tint(icon, colours[i]), icon.getColorFilter());
        }

        // recycled rows: the error row bound again as the pending replacement, the oil row as the information
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder error = list.findViewHolderForAdapterPosition(0), oil = list.findViewHolderForAdapterPosition(2);
        // Binding holders to other positions checks that binding resets every view. The error row,
        // which had no confirmation icon, must gain the expired icon, and the oil row must lose
        // its check icon.
        adapter.bindViewHolder(error, 5);
        adapter.bindViewHolder(oil, 1);
        assertEquals(c.getString(R.string.device_statistic_replace) + " 07.06.2024 12:00 " + c.getString(R.string.maintenance_pending)
                + " | ic_alert2_18 | ic_expired_18", row(error.itemView));
        assertEquals(c.getString(R.string.service_done) + " 04.06.2024 10:00 | ic_check_18 | ", row(oil.itemView));
    }

    /** A 'GI' entry of this type on 8.6.2024 12:00, confirmed on ddmm (0 = pending). */
    private static byte[] historyEntry(int id, int type, int confirmation) {
        // Bytes 7 and 8 take the id and type. Bytes 9 and 10 take the year high byte first, and 11
        // to 13 the month, day and hour. Bytes 15 and 16 take the confirmation high byte first, so
        // 806 is sent as 3 and 38.
        byte[] f = ToolStandIn.frame('G', 'I');
        f[7] = (byte) id;
        f[8] = (byte) type;
        f[9] = 2024 >> 8;
        f[10] = (byte) 2024;
        f[11] = 6;
        f[12] = 8;
        f[13] = 12;
        f[15] = (byte) (confirmation >> 8);
        f[16] = (byte) confirmation;
        return f;
    }

    @Test
    public void historyKindsByTypeRangeAndTheEmptyList() throws Exception {
        host = new PhoneHost(0, "status.ms=0");
        // The tool's history is cleared under its lock before connecting, so statistics opens on
        // an empty list.
        synchronized (host.tool) {
            host.tool.history.clear();
        }
        View statistics = openStatistics(host);
        // The empty list shows the alternative titlebar instead of the normal one.
        assertEquals(View.GONE, statistics.findViewById(R.id.titlebar).getVisibility());
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.titlebar_alternative).getVisibility());

        int[] types = {0, 95, 96, 99, 101, 102, 103, 104, 105, 106};
        // Ten entries are sent with ids 1 to 10. Only type 99, at index 3, is sent with
        // confirmation 0; the others carry 806.
        for (int i = 0; i < types.length; i++) host.tool.send(historyEntry(i + 1, types[i], i == 3 ? 0 : 806));
        RecyclerView list = statistics.findViewById(R.id.my_recycler_view);
        waitFor("the entries", () -> list.getAdapter().getItemCount() == types.length);
        StringBuilder kinds = new StringBuilder();
        // Reads the parsed entries from the sticky DeviceProtocol rather than from views. Types 0
        // and 95 give E, 102, 103 and 105 give I, and 96, 99, 101, 104 and 106 give S.
        for (HistoryEntry e : EventBus.getDefault().getStickyEvent(DeviceProtocol.class).historyEntries) kinds.append(e.type);
        assertEquals("EESSSIISIS", kinds.toString());
        HistoryEntry unknown = EventBus.getDefault().getStickyEvent(DeviceProtocol.class).historyEntries.get(3);
        // Type 99 gets the error_not_defined title and an empty confirmation text even though it
        // is kind S.
        assertEquals(statistics.getContext().getString(R.string.error_not_defined), unknown.title);
        assertEquals("", unknown.confirmation);
        // Adding entries to an open tab switches the titlebars back.
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.titlebar).getVisibility());
        assertEquals(View.GONE, statistics.findViewById(R.id.titlebar_alternative).getVisibility());
    }

    @Test
    public void sharesLeftAreClampedAtZero() throws Exception {
        // 120000 rivets: the replacement was due at 100000; oil has no interval (due 130000, every 0 rivets)
        host = new PhoneHost(0, "status.ms=0", "count.total=120000", "oil.last=130000", "oil.interval=0");
        View statistics = openStatistics(host);
        View oil = statistics.findViewById(R.id.progressBar_oil);
        View replace = statistics.findViewById(R.id.progressBar_replace);
        // At 120000 the replacement is 20000 past due, yet both bars show 0 %, never a negative
        // share; the oil bar with an interval of 0 also shows 0 %.
        assertTrue(texts(oil).endsWith(" 0 %"));
        assertTrue(texts(replace).endsWith(" 0 %"));
        host.tool.change("replace.interval", "150000");   // due at 150000: 30000 of 150000 left
        // The change reaches the app over the connection, so the new share is awaited rather than
        // read at once.
        waitFor("the new replacement share", () -> texts(replace).endsWith(" 20 %"));
        // Oil stays at 0 % because only the replacement setting changed.
        assertTrue(texts(oil).endsWith(" 0 %"));
    }

    /** The colour of a maintenance button's percentage: red with the alarm. */
    private static int valueColour(View button) {
        // The percentage label is the third child of the button's first child group.
        return ((TextView) ((ViewGroup) ((ViewGroup) button).getChildAt(0)).getChildAt(2)).getCurrentTextColor();
    }

    private static AlertDialog openDialog(View button) {
        button.performClick();
        // Lets the click's dialog show before the newest dialog is taken from ShadowDialog.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void maintenanceAcknowledgedAndConfirmedAtTheTool() throws Exception {
        // 52000 rivets: oil (due at 50000, every 50000) is past due, replacement (every 100000) has 48 % left
        View statistics = openStatistics("status.ms=0", "count.total=52000");
        View oil = statistics.findViewById(R.id.progressBar_oil);
        View replace = statistics.findViewById(R.id.progressBar_replace);
        // Oil is due at 50000, so at 52000 it is past due and clamped to 0 %. The replacement has
        // 100000 − 52000 = 48000 of 100000 left, which is 48 %.
        waitFor("the shares left", () -> texts(oil).endsWith(" 0 %") && texts(replace).endsWith(" 48 %"));
        int red = ContextCompat.getColor(oil.getContext(), R.color.status_error);
        int blue = ContextCompat.getColor(oil.getContext(), R.color.ixleniaBlue);
        // The past-due oil share is red and the replacement share stays blue.
        assertEquals(red, valueColour(oil));
        assertEquals(blue, valueColour(replace));

        AlertDialog dialog = openDialog(oil);
        assertEquals(oil.getContext().getString(R.string.oil), texts(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // OK without acknowledging
        idle();
        assertFalse(dialog.isShowing());

        dialog = openDialog(oil);
        // The neutral button does not close the dialog, so the positive button can be pressed next
        // on the same dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the oil share after the maintenance", () -> texts(oil).endsWith(" 100 %"));
        // Only one "bo00" command arrived, which shows that the first OK without the neutral
        // button sent nothing.
        assertEquals(1, host.tool.count("bo00"));
        assertNotNull(host.tool.last("bo00a"));
        // The tool stores the current count of 52000 as the last oil maintenance, which resets the
        // share to 100 % and the colour to blue.
        assertEquals(52000, host.tool.oilLast);
        assertEquals(blue, valueColour(oil));

        dialog = openDialog(replace);
        assertEquals(oil.getContext().getString(R.string.replacenosepiece), texts(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The same neutral-then-positive sequence is used here, with no idle between the clicks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the replacement share after the maintenance", () -> texts(replace).endsWith(" 100 %"));
        assertNotNull(host.tool.last("bo00b"));
        // The second command brings the total to two, and the replacement's last maintenance is
        // also set to the current count.
        assertEquals(2, host.tool.count("bo00"));
        assertEquals(52000, host.tool.replaceLast);
    }

    @Test
    public void alertsRaiseNotificationsAndFillTheStatusBox() throws Exception {
        // The container starts with two rivets of room left, one above the point at which it
        // counts as full.
        host = new PhoneHost(0, "status.ms=0", "container.left=2");
        host.connect();
        Activity control = host.openDeviceControl();
        waitFor("the tool's status", () -> (host.tool.batteryTemp + "°C").equals(texts(control.findViewById(R.id.device_battery_temp))));
        assertEquals(View.GONE, control.findViewById(R.id.infobox).getVisibility());
        NotificationManager nm = (NotificationManager) control.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());   // room for two: no alert yet

        // One rivet leaves room for one more, which raises the container alert.
        host.tool.rivet(600, 450, 3000);   // one rivet left before the container is full
        waitFor("the container notification", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(control.getString(R.string.containerCounter_full), shadowOf(n).getContentTitle());
        assertEquals(control.getString(R.string.containerCounter_full_ext), shadowOf(n).getContentText());
        // The notification's channel must exist in the NotificationManager.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals(control.getString(R.string.containerCounter_full) + ". " + control.getString(R.string.containerCounter_full_ext),
                texts(control.findViewById(R.id.infobox)));
        // With a single alert the extra line stays hidden.
        assertEquals(View.GONE, control.findViewById(R.id.infobox_ext).getVisibility());

        synchronized (host.tool) {
            // Set under the tool's lock; the version frame sent next carries the lowered firmware.
            host.tool.firmwareVersion = 6;   // older than the app's firmware 1.7.0
        }
        host.tool.send(host.tool.version());
        // Waits until the notification at index 0 carries the firmware title.
        waitFor("the firmware notification", () -> control.getString(R.string.update_your_firmware)
                .equals(String.valueOf(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle())));
        // The info box keeps the container alert as its text, and the extra line counts the one
        // other alert.
        assertEquals(control.getString(R.string.containerCounter_full) + ". " + control.getString(R.string.containerCounter_full_ext),
                texts(control.findViewById(R.id.infobox)));
        assertEquals("1 " + control.getString(R.string.more_messages), texts(control.findViewById(R.id.infobox_ext)));
    }
}
