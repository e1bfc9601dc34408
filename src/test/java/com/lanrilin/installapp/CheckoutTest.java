/*
 * Runs CheckOutFragment against a local CheckoutServer that appends every payout it receives to a
 * temporary file. Before each test, the JVM's HTTPS proxy points at the server's port and the
 * default TLS socket factory trusts the server's keystore; after each test both settings are
 * restored. The test walks through the balance check, field validation and the minimum amount. It
 * then makes one email payout and, after selecting the other method, one phone payout. Finally it
 * drops the network and expects a warning with no new payout line.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.fragment.CheckOutFragment;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import checkout.CheckoutServer;
import cn.pedant.SweetAlert.SweetAlertDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout, with the checkout server's stand-in from stubs/ behind the JVM's HTTPS proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private ServerSocket server;
    private Path payouts;
    private SSLSocketFactory systemTls;

    @Before
    public void startCheckoutServer() throws Exception {
        Path dir = Files.createTempDirectory("checkout");
        payouts = Files.createFile(dir.resolve("payouts.tsv"));
        // Port 0 lets the system pick a free port, and the server writes its keystore into the
        // temporary directory.
        server = CheckoutServer.start(0, payouts, dir.resolve("checkout.p12"));
        // HttpsURLConnection honours these properties, so the app's HTTPS requests reach the local
        // server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        // The previous factory is kept so that stopCheckoutServer can restore it for the tests
        // that follow.
        systemTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(CheckoutServer.sslContext(dir.resolve("checkout.p12")).getSocketFactory());
    }

    @After
    public void stopCheckoutServer() throws IOException {
        // Clearing these properties lets later tests in the same JVM connect without the proxy.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(systemTls);
        server.close();
    }

    /** Opens the transfer dialog, fills it and submits it. */
    private static Dialog submit(View checkout, int field, String value, String amount) {
        checkout.findViewById(R.id.CardUpdate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(value);
        ((EditText) dialog.findViewById(R.id.editTextamount)).setText(amount);
        dialog.findViewById(R.id.btnsubmit).performClick();
        return dialog;
    }

    private List<String> waitForPayouts(int count) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds, because the payout reaches the file
        // asynchronously.
        for (int i = 0; i < 200 && Files.readAllLines(payouts).size() < count; i++) {
            Thread.sleep(50);
        }
        return Files.readAllLines(payouts);
    }

    private static SweetAlertDialog waitForAlert() throws Exception {
        // The main looper is idled on each round so the result posted to it can show the alert.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog); i++) {
            Screens.idle();
            Thread.sleep(50);
        }
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void transferChecksBalanceInputAndConnectionAndReachesTheCheckoutServer() throws Exception {
        MainActivity activity = Screens.main();
        AppPrefs prefs = new AppPrefs(activity);
        prefs.setAmount("50.0");
        View checkout = Screens.show(activity, new CheckOutFragment()).getView();
        checkout.findViewById(R.id.CardUpdate).performClick();
        // With 50 stored the transfer dialog does not open, and a toast refuses the transfer
        // instead.
        assertEquals("Not Enough Amount", ShadowToast.getTextOfLatestToast());

        prefs.setAmount("75.0");
        // An email without @ gets a field error and the dialog stays open.
        Dialog dialog = submit(checkout, R.id.editTextEmail, "jane(at)example", "40");
        assertNotNull(((EditText) dialog.findViewById(R.id.editTextEmail)).getError());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        submit(checkout, R.id.editTextEmail, "jane@example.com", "20");
        // 20 is under the minimum of 30, and an empty amount gets the same toast.
        assertEquals("please add 30 or above to Transfer your amount", ShadowToast.getTextOfLatestToast());
        // The reset keeps the next assertion from passing on the toast left by the previous
        // submit.
        ShadowToast.reset();
        submit(checkout, R.id.editTextEmail, "jane@example.com", "");
        assertEquals("please add 30 or above to Transfer your amount", ShadowToast.getTextOfLatestToast());

        submit(checkout, R.id.editTextEmail, "jane+pay@example.com", "40");
        // Payout lines are tab-separated as email, phone, method number and amount. Here the email
        // method is 1, the phone field is empty, and the plus sign in the address arrives intact.
        assertEquals("jane+pay@example.com\t\t1\t40", waitForPayouts(1).get(0));
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, waitForAlert().getAlerType());
        // The reset makes waitForAlert wait for a new alert instead of returning the previous
        // success alert.
        ShadowDialog.reset();

        checkout.findViewById(R.id.FL_Paytm).performClick();
        // Selecting the second method shows its check mark and hides the first method's.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.imgCheckpaytm).getVisibility());
        assertEquals(View.INVISIBLE, checkout.findViewById(R.id.imgCheckpaypal).getVisibility());
        submit(checkout, R.id.editText, "5551234", "35");
        // The phone method leaves the email field empty and sends method number 2.
        assertEquals("\t5551234\t2\t35", waitForPayouts(2).get(1));
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, waitForAlert().getAlerType());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(checkout, R.id.editText, "5551234", "35");
        assertEquals(SweetAlertDialog.WARNING_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        // Still two lines, because nothing was sent.
        assertEquals(2, Files.readAllLines(payouts).size());
    }
}
