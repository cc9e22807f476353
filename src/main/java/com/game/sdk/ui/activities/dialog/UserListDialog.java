/*
 * Shows the saved accounts from AccountStore in a list dialog, where a tap picks an account and a
 * remove mode deletes one. show() loads the list and the listener into fields before the dialog is
 * displayed. onCreateView, the adapter and both click listeners all read the shared users field.
 * The header remove button flips isRemoveMode and invalidates the adapter, so each row is rebound
 * with its delete button shown or hidden. Deleting removes the account from the store, reloads
 * users and tells the listener while the dialog stays open; picking an account tells the listener
 * and dismisses the dialog.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.store.AccountStore;
import com.game.sdk.ui.utils.TimeUtils;

import java.util.List;

public class UserListDialog extends DialogFragment {

    /**
     * Receives the outcome of the dialog: the account picked from a row, or each account deleted
     * in remove mode. Several removals can be reported before any pick, since deleting does not
     * close the dialog.
     */
    public interface UserAccountChangedListener {
        void onAccountChanged(AccountStore.UserAccountItem newAccount);

        void onAccountRemoved(AccountStore.UserAccountItem removeAccount);
    }

    private ListView listView;
    /**
     * Snapshot from AccountStore.getAccountList(); row positions index into it, so it is replaced
     * after every removal to keep positions in step with the store.
     */
    private List<AccountStore.UserAccountItem> users;

    private UserAccountChangedListener changeListener;
    private UserListAdapter listAdapter;
    /**
     * When true, every row shows its delete button; it starts false, so the dialog opens in pick
     * mode.
     */
    private boolean isRemoveMode = false;

    /**
     * The fields are assigned before show() commits the fragment, so they are already set when
     * onCreateView runs; the returned dialog can be closed later with closeSelf().
     */
    public static UserListDialog show(Activity activity,
                                      UserAccountChangedListener listener) {
        UserListDialog dialog = new UserListDialog();
        dialog.users = AccountStore.getInstance().getAccountList();
        dialog.changeListener = listener;
        dialog.show(activity.getFragmentManager(), "UserListDialog");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebuilt by the system (a configuration change or process restore) without the list and
        // listener that show() hands in: there is nothing to pick, so it closes unshown.
        if (users == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        // The title feature has to be requested before the window receives content, which the
        // DialogFragment installs from the view this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
        View view = inflater.inflate(
                ResourceUtils.getResourceID(getActivity(),
                        "R.layout.ug_user_list_dialog"), container);
        final Button btnRemove = view.findViewById(ResourceUtils
                .getResourceID(getActivity(), "R.id.ug_btn_remove"));
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The drawable swap mirrors the mode: the first tap sets isRemoveMode true and
                    // shows the pressed image, and the second tap restores both.
                    if (isRemoveMode) {
                        isRemoveMode = false;
                        btnRemove
                                .setBackgroundResource(ResourceUtils
                                        .getResourceID(getActivity(),
                                                "R.drawable.ug_common_remove"));
                    } else {
                        isRemoveMode = true;
                        btnRemove
                                .setBackgroundResource(ResourceUtils
                                        .getResourceID(getActivity(),
                                                "R.drawable.ug_common_remove_pressed"));
                    }
                    // Invalidating makes the list rebind its rows, so getView applies the new mode
                    // to each delete button.
                    listAdapter.notifyDataSetInvalidated();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        listView = view.findViewById(ResourceUtils.getResourceID(
                getActivity(), "R.id.ug_account_list"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int index, long id) {

                // index is the tapped row position, which matches users because getView binds row
                // n from users.get(n).
                AccountStore.UserAccountItem item = UserListDialog.this.users
                        .get(index);
                if (changeListener != null) {
                    changeListener.onAccountChanged(item);
                }
                // Dismissed after the listener runs, so the listener sees the choice while the
                // dialog is still showing.
                closeSelf();
            }
        });
        listAdapter = new UserListAdapter(this.getActivity());
        this.listView.setAdapter(listAdapter);

        return view;
    }

    /**
     * Any exception thrown by dismiss() is printed instead of propagated, so callers can close the
     * dialog without guarding the call.
     */
    public void closeSelf() {
        try {
            this.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds users to rows. It reads the outer fields users and isRemoveMode on each call, so
     * replacing users and invalidating is enough to refresh the list.
     */
    class UserListAdapter extends BaseAdapter {
        private Context context;

        /**
         * View holder kept in each row's tag, so recycled rows skip the findViewById lookups.
         */
        class UserListCache {
            public TextView txtUsername;
            public ImageView imgLoginType;
            public TextView txtLastTime;
            public ImageView btnRemove;
        }

        public UserListAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int index) {
            return users.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The position doubles as the id, so ids shift when a removal moves later rows up.
            return index;
        }

        @Override
        public View getView(final int index, View view, ViewGroup parent) {
            UserListCache cache;
            // A null view means no recycled row is available, so one is inflated and its children
            // are cached; otherwise the cache stored in the tag is reused.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) UGApplicationWrapper
                        .getCurrApplication().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(ResourceUtils.getResourceID(context,
                        "R.layout.ug_user_list_item"), null);
                cache = new UserListCache();
                cache.txtUsername = view
                        .findViewById(ResourceUtils.getResourceID(context,
                                "R.id.ug_account_name"));
                cache.btnRemove = view.findViewById(ResourceUtils
                        .getResourceID(context, "R.id.ug_del_button"));
                cache.imgLoginType = view
                        .findViewById(ResourceUtils.getResourceID(context,
                                "R.id.ug_login_type_img"));
                cache.txtLastTime = view.findViewById(ResourceUtils
                        .getResourceID(context, "R.id.ug_account_last_time"));
                view.setTag(cache);
            } else {
                cache = (UserListCache) view.getTag();
            }

            AccountStore.UserAccountItem item = users.get(index);
            // Phone accounts get the phone icon and have their name passed through
            // GUtils.markPhone; other accounts show the name as stored.
            if (item.isPhone()) {
                cache.imgLoginType.setImageResource(ResourceUtils
                        .getResourceID(context, "R.drawable.ug_common_iphone"));
                cache.txtUsername
                        .setText(GUtils.markPhone(item.getName()));
            } else {
                cache.imgLoginType.setImageResource(ResourceUtils
                        .getResourceID(context, "R.drawable.ug_login_user"));
                cache.txtUsername.setText(item.getName());
            }
            // The string resource is used as a format pattern, with the output of
            // TimeUtils.formatLastTime as its single argument.
            cache.txtLastTime.setText(String.format(
                ResourceUtils.getString(context,
                        "R.string.ug_last_login_time"), TimeUtils
                .formatLastTime(context, item.getLastLoginTime())));
            // The tag is rewritten on every bind because a recycled button may still carry a
            // previous row's position; the shared listener reads it back.
            cache.btnRemove.setTag(index);
            cache.btnRemove.setOnClickListener(onRemoveClickListener);

            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when the mode toggles.
            if (isRemoveMode) {
                cache.btnRemove.setVisibility(View.VISIBLE);
            } else {
                cache.btnRemove.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    /**
     * One listener serves every row's delete button and finds its row from the Integer tag set in
     * getView.
     */
    private View.OnClickListener onRemoveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (Integer) view.getTag();
            AccountStore.UserAccountItem item = UserListDialog.this.users
                    .get(index);
            // Removal goes through the store first, then users is reloaded so positions again
            // match the store. For example, deleting row 1 of three leaves a two-item list, and
            // the former row 2 becomes row 1 after invalidation.
            AccountStore.getInstance().removeAccount(item);
            UserListDialog.this.users = AccountStore.getInstance()
                    .getAccountList();
            UserListDialog.this.listAdapter.notifyDataSetInvalidated();
            // The removed item is reported after the list refresh, and the dialog stays open for
            // further removals or a pick.
            if (changeListener != null) {
                changeListener.onAccountRemoved(item);
            }
        }
    };
}
