/*
 * Backs the junk-file list with at most the first six JunkItem2 entries, drawing each row's HTML
 * title and an icon. Residual and advert entries share one icon when the chn.storage.junkfile_list
 * property is enabled; otherwise each row shows the owning app's icon. Rows can be dropped one at
 * a time through removeItem, which redraws the list.
 */
package com.samsung.android.sm.ui.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.opt.storage.JunkItem2;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner;

import java.util.ArrayList;

public class JunkListAdapter extends BaseAdapter {
    private ArrayList<JunkItem2> items;
    private Context context;

    public JunkListAdapter(Context context, ArrayList<JunkItem2> junkItems) {
        this.context = context;
        items = new ArrayList<JunkItem2>();
        final int count = junkItems.size();
        // Item references are copied into the adapter's own list, so 10 incoming items yield 6
        // rows and 4 yield 4, and removing rows leaves the caller's list unchanged.
        final int upperBound = (count > 6) ? 6 : count;
        for (int i = 0; i < upperBound; i++) {
            JunkItem2 item = junkItems.get(i);
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(int position) {
        // An out-of-range position is ignored rather than thrown, and the list only redraws when
        // something was removed.
        if (isValidPosition(position)) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    private boolean isValidPosition(int mPosition) {
        if ((items == null) || (getCount() <= 0) || (mPosition < 0) || (getCount() <= mPosition)) {
            return false;
        }
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        JunkItem2 mItem = items.get(position);
        if (null == view) {
            view = inflater.inflate(R.layout.storage_junk_list_item, parent, false);
        }

        TextView mLabel = (TextView) view.findViewById(R.id.junk_item_app_name);
        String l = mItem.getTitle();
        // Titles are parsed as HTML; a null title leaves whatever text the label already holds.
        if (l != null) {
            mLabel.setText(Html.fromHtml(l));
        }
        ImageView mImage = (ImageView) view.findViewById(R.id.junk_item_app_icon);
        // Residual and advert types get the same drawable; every other type, or either type when
        // the property is off, gets the app icon looked up by package name.
        if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")
                && mItem.getType() == JunkFileCleaner.JunkType.RESIDUAL) {
            mImage.setImageResource(R.drawable.file_list_residual_ad_icon);
        } else if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")
                && mItem.getType() == JunkFileCleaner.JunkType.ADVERT) {
            mImage.setImageResource(R.drawable.file_list_residual_ad_icon);
        } else {
            try {
                mImage.setImageDrawable(context.getPackageManager().getApplicationIcon(mItem.getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return view;
    }
}
