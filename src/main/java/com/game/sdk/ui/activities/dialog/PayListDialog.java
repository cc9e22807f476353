/*
 * Lets the user pick one payment method from a list in a DialogFragment and reports the pick
 * through PayMethodChangedListener. The static show() sets the list and listener on a new fragment
 * and shows it under the tag "PayListDialog". onCreateView builds the list with
 * PayMethodListAdapter, which reads the same methods list. A tap hands the chosen PayMethod to the
 * listener and then closes the fragment.
 */
package com.game.sdk.ui.activities.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.PayMethod;

import java.util.ArrayList;
import java.util.List;

public class PayListDialog extends DialogFragment {

    private ListView listView;
    private PayMethodListAdapter listAdapter;
    private PayMethodChangedListener changeListener;
    /**
     * Holds the caller's list itself, not a copy; because show turns null into an empty list, it
     * is null only when the system rebuilt the fragment.
     */
    private List<PayMethod> methods;

    public static void show(Activity context, List<PayMethod> methods, PayMethodChangedListener listener) {
        PayListDialog fragment = new PayListDialog();
        // A null list gives an empty one, so the dialog opens with no rows.
        fragment.methods = methods == null ? new ArrayList<PayMethod>() : methods;
        fragment.changeListener = listener;

        fragment.show(context.getFragmentManager(), "PayListDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system (a configuration change or process restore) without the list and
        // listener that show() hands in: there is nothing to pick, so it closes unshown.
        if (methods == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        // Requested before the fragment's view becomes the dialog content, which
        // requestWindowFeature requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(),
                "R.layout.ug_pay_methods_dialog"), container);

        listView = view.findViewById(ResourceUtils.getResourceID(
                getActivity(), "R.id.ug_pay_list"));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one onto methods, so the clicked position indexes the list
                // directly.
                PayMethod sel = methods.get(position);
                if (changeListener != null) changeListener.onPayMethodChanged(sel);
                // Listener first, then the fragment closes itself.
                closeSelf();
            }
        });

        listAdapter = new PayMethodListAdapter(getActivity());
        listView.setAdapter(listAdapter);

        return view;
    }

    private void closeSelf() {
        try {
            // Any exception from dismiss is printed and swallowed, so it does not reach the click
            // handler.
            this.dismiss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    class PayMethodListAdapter extends BaseAdapter {

        private Context context;

        public PayMethodListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return methods.size();
        }

        @Override
        public Object getItem(int position) {
            return methods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row stores its views in the tag, and recycled rows reuse them
            // instead of searching again.
            PayMethodCache cache = null;
            if (convertView == null) {
                // Inflated through the application's inflater with a null parent, hence the
                // SuppressLint.
                LayoutInflater inflater = (LayoutInflater) UGApplicationWrapper.getCurrApplication()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceUtils.getResourceID(
                        context, "R.layout.ug_pay_method_item"), null);
                cache = new PayMethodCache();
                cache.txtName = convertView
                        .findViewById(ResourceUtils.getResourceID(
                                context, "R.id.ug_pay_method_name"));
                cache.imgIcon = convertView
                        .findViewById(ResourceUtils.getResourceID(
                                context, "R.id.ug_pay_icon"));
                convertView.setTag(cache);
            } else {
                cache = (PayMethodCache) convertView.getTag();
            }

            PayMethod item = methods.get(position);
            cache.txtName.setText(item.getName());

            // Icon resource name is built from the method, e.g. method "x" gives
            // "R.drawable.ug_icon_x".
            cache.imgIcon.setImageResource(ResourceUtils.getResourceID(
                    context, "R.drawable.ug_icon_" + item.getMethod()));
            return convertView;
        }

        class PayMethodCache {
            public TextView txtName;
            public ImageView imgIcon;
        }

    }


    public interface PayMethodChangedListener {
        void onPayMethodChanged(PayMethod sel);
    }
}
