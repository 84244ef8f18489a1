package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.WalletScreens.next;
import static com.cyrivo.client.android.view.WalletScreens.popup;
import static com.cyrivo.client.android.view.WalletScreens.rowOf;
import static com.cyrivo.client.android.view.WalletScreens.tap;
import static com.cyrivo.client.android.view.WalletScreens.tapDialogButton;
import static com.cyrivo.client.android.view.WalletScreens.tapRow;
import static com.cyrivo.client.android.view.WalletScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The address book for withdrawals and the contacts (usual friends) for transfers. */
@RunWith(AppTestRunner.class)
public class AddressBookContactsTest {

    private final State st = AppTestRunner.server().state();

    @Test
    public void aSavedAddressIsListedPickedWhenWithdrawingAndRemoved() throws Exception {
        String user = "ab" + System.nanoTime() + "@example.com";
        AppTests.signIn(user);
        ActivityController<AddressBookActivity> c = Robolectric.buildActivity(AddressBookActivity.class).setup();
        AddressBookActivity book = c.get();
        tap(book.findViewById(R.id.add_assets));
        AddCoinAddrActivity add = next(book, AddCoinAddrActivity.class);
        // no coin picked yet: the form asks for one
        tap(add.findViewById(R.id.add_addr_btn));
        assertEquals(add.getString(R.string.select_token_type), ShadowToast.getTextOfLatestToast());
        tap(add.findViewById(R.id.add_addr_select));
        AppTests.waitFor(() -> popup().findViewById(R.id.add_addr_listview) != null);
        ListView coins = popup().findViewById(R.id.add_addr_listview);
        tapRow(coins, rowOf(coins, o -> ((CoinBean) o).getCoinCode(), "ETH"));
        assertEquals("ETH", ((TextView) add.findViewById(R.id.add_addr_coin)).getText().toString());
        String address = "0x00000000000000000000000000000000000000b0";
        type(add, R.id.add_addr_edt, address);
        // a missing remark is the mistake the form checks
        tap(add.findViewById(R.id.add_addr_btn));
        assertTrue(((EditText) add.findViewById(R.id.add_addr_remark)).getError() != null);
        type(add, R.id.add_addr_remark, "cold wallet");
        tap(add.findViewById(R.id.add_addr_btn));
        AppTests.waitFor(() -> {
            try {
                tapDialogButton(add.getString(R.string.swft_cancel));
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        assertTrue(add.isFinishing());
        c.pause().resume();
        ListView list = book.findViewById(R.id.address_list);
        AppTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // withdrawing ETH offers it from the address book
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WithdrawalCodeActivity.class).putExtra("code", "ETH");
        WithdrawalCodeActivity w = Robolectric.buildActivity(WithdrawalCodeActivity.class, i).setup().get();
        tap(w.findViewById(R.id.withdraw_addr_select));
        AppTests.waitFor(() -> popup().findViewById(R.id.select_addr_listview) != null
                && ((ListView) popup().findViewById(R.id.select_addr_listview)).getAdapter().getCount() == 1);
        tapRow(popup().findViewById(R.id.select_addr_listview), 0);
        assertEquals(address, ((EditText) w.findViewById(R.id.withdraw_addr_edt)).getText().toString());

        // back in the book the user removes it
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.delete_button));
        AppTests.waitFor(() -> book.getString(R.string.remove_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        // an address of a coin the server doesn't know is refused
        assertEquals("1003", LoginActivityTest.post("usualAddress/add", "userNo", user, "sessionUuid", AppSession.getInstance().getSessionUuid(),
                "coinCode", "NOPE", "usualAddress", address, "remarks", "x").get("resCode").getTextValue());
    }

    @Test
    public void aContactIsSavedOnlyForAnExistingAccount() {
        String user = "cp" + System.nanoTime() + "@example.com";
        String friend = "fr" + System.nanoTime() + "@example.com";
        st.signIn(friend, "x");
        AppTests.signIn(user);
        ActivityController<ContactPersonActivity> c = Robolectric.buildActivity(ContactPersonActivity.class).setup();
        ContactPersonActivity contacts = c.get();
        tap(contacts.findViewById(R.id.add_contact_person));
        AddContactPersonActivity add = next(contacts, AddContactPersonActivity.class);
        type(add, R.id.add_friends, "nobody" + System.nanoTime() + "@example.com");
        type(add, R.id.add_addr_remarks, "Bob");
        tap(add.findViewById(R.id.add_ok));
        AppTests.waitFor(() -> "The account does not exist".equals(ShadowToast.getTextOfLatestToast()));

        type(add, R.id.add_friends, friend);
        tap(add.findViewById(R.id.add_ok));
        AppTests.waitFor(() -> {
            try {
                tapDialogButton(add.getString(R.string.swft_cancel));
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        assertTrue(add.isFinishing());
        c.pause().resume();
        ListView list = contacts.findViewById(R.id.contact_list);
        AppTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }
}
