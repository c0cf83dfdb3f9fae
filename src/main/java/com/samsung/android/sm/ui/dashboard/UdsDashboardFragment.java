/*
 * Dashboard tile for the data saving feature: it inflates the tile, sets up a donut graph and
 * opens the feature's activity on tap. On each visibility update it checks for a SIM. Without one,
 * it shows only the no-SIM views and recolors the tile name. With one, it reads the cycle usage,
 * the bytes used with the feature and the bytes saved by compression. It then picks one of four
 * empty or graph states and fills the donut with saved and used percentages. The donut is released
 * when the view is destroyed.
 */
package com.samsung.android.sm.ui.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.uds.DataUsageUtils;
import com.samsung.android.sm.ui.uds.UDSActivity;
import com.samsung.android.sm.ui.uds.UdsUtils;
import com.samsung.android.sm.ui.visualeffect.graph.DonutGraphEffect;
import com.samsung.android.sm.ui.visualeffect.graph.donut.GraphSegment;

import java.util.ArrayList;

public class UdsDashboardFragment extends DashboardFragment implements View.OnClickListener {
    /**
     * The host activity, captured in onCreateView. hasSim, updateDataUsage and the pie methods all
     * read it, so they work only after the view is created.
     */
    private Context context;
    private TextView dataUsed;
    private TextView usedWithUdsText;
    private TextView operamaxInfo;
    private TextView operamaxInfoText;
    private TextView noDataMsg;
    private ImageView noSavingImage;
    private ImageView noSimImage;
    private TextView noSimText;
    private TextView noSimFooterText;
    /**
     * Set in initDonutGraph and nulled in onDestroyView, so visibility and data updates must run
     * between those two calls.
     */
    private DonutGraphEffect donutGraph;
    /**
     * The host activity's resources, read for dimensions and colors; strings come from
     * getHostResources instead.
     */
    private Resources resources;
    private TextView dataUsageIconName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("UDSDashboard", "onCreateView - called");
        context = getHostActivity();
        resources = context.getResources();
        // On phone layouts the host activity's screen is kept on.
        if (CommonUtils.isPhoneLayout(context)) {
            CommonUtils.keepScreenOn(getHostActivity());
        }

        View view = inflater.inflate(R.layout.smart_manager_dash_board_secondary_uds, container, false);

        RelativeLayout dataUsageLayout = (RelativeLayout) view.findViewById(R.id.layout_data_usage);
        dataUsageLayout.setOnClickListener(this);

        noSavingImage = (ImageView) view.findViewById(R.id.uds_no_saving_icon);
        noDataMsg = (TextView) view.findViewById(R.id.no_data_used_msg_tv);
        dataUsed = (TextView) view.findViewById(R.id.used_with_uds_data);
        usedWithUdsText = (TextView) view.findViewById(R.id.used_with_uds_tv);

        noSimImage = (ImageView) view.findViewById(R.id.no_sim_image);
        noSimText = (TextView) view.findViewById(R.id.no_sim_tv);
        noSimFooterText = (TextView) view.findViewById(R.id.no_sim_footer_tv);
        dataUsageIconName = (TextView) view.findViewById(R.id.tv_data_usage_icon_name);

        operamaxInfoText = (TextView) view.findViewById(R.id.operamax_info_tv);
        operamaxInfo = (TextView) view.findViewById(R.id.operamax_info);

        // The donut is set up after resources is assigned, because initDonutGraph reads dimensions
        // from it.
        initDonutGraph(view);

        return view;
    }

    @Override
    public void updateVisibility() {
        // The base class updates its own views first; this method then switches between the no-SIM
        // state and the data usage state.
        super.updateVisibility();

        if(!hasSim()) {
            donutGraph.setVisibility(View.GONE);
            usedWithUdsText.setVisibility(View.GONE);
            dataUsed.setVisibility(View.GONE);
            operamaxInfoText.setVisibility(View.GONE);
            operamaxInfo.setVisibility(View.GONE);
            noDataMsg.setVisibility(View.GONE);
            noSavingImage.setVisibility(View.GONE);

            noSimImage.setVisibility(View.VISIBLE);
            noSimText.setVisibility(View.VISIBLE);
            noSimFooterText.setVisibility(View.VISIBLE);

            // Without a SIM the tile name takes the no-SIM header color.
            dataUsageIconName.setTextColor(resources.getColor(R.color.dashboard_header_no_sim));

        } else {
            noSimImage.setVisibility(View.GONE);
            noSimText.setVisibility(View.GONE);
            noSimFooterText.setVisibility(View.GONE);

            donutGraph.setVisibility(View.VISIBLE);
            usedWithUdsText.setVisibility(View.VISIBLE);
            dataUsed.setVisibility(View.VISIBLE);
            operamaxInfoText.setVisibility(View.VISIBLE);
            operamaxInfo.setVisibility(View.VISIBLE);
            // The empty-state views are hidden first, and updateDataUsage then decides whether
            // they replace the graph.
            noDataMsg.setVisibility(View.GONE);
            noSavingImage.setVisibility(View.GONE);

            updateDataUsage();
        }
    }

    @Override
    public void onDestroyView() {
        // Releasing and nulling the donut here means updates must wait until the view is created
        // again.
        if (donutGraph != null) {
            donutGraph.release();
            donutGraph = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v) {
        try {
            // The usage screen opens only with a SIM, except on eng and userdebug builds, where it
            // always opens. A missing activity is caught and its stack trace printed.
            if(hasSim() || isDebugBuild()) {
                startActivity(new Intent(context, UDSActivity.class));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Boolean isDebugBuild() {
        // Returns a boxed Boolean; only the eng and userdebug build types count as debug.
        return Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug");
    }

    private void initDonutGraph(final View rootView) {
        // The graph center is set to the tile icon width on both axes, and the radius comes from
        // the main donut dimension.
        int graphSize = (int) resources.getDimension(R.dimen.dashboard_feature_icon_layout_width);
        donutGraph = (DonutGraphEffect) rootView.findViewById(R.id.saved_sub_donut);
        donutGraph.setupDonut(0, 0, (int) resources.getDimension(R.dimen.main_donut_radius));
        donutGraph.setCenter(graphSize, graphSize);
        donutGraph.setDirectionRTL(false);
    }

    private void updateDataUsage() {

        // Feature usage is counted from the start of the current cycle up to now, while total
        // usage comes from DataUsageUtils with no explicit range.
        long start = DataUsageUtils.getCycleStart(context).getTimeInMillis();
        long end = System.currentTimeMillis();
        long totalUsedBytes = DataUsageUtils.getTotalUsage(context);
        long usedWithUdsData = UdsUtils.getDataUsedWithUds(context, start, end);

        // A negative reading from the feature is treated as zero usage.
        if (usedWithUdsData < 0) {
            usedWithUdsData = 0;
        }

        // Usage without the feature is the total minus feature usage, clamped at zero. For
        // example, 500 MB total with 200 MB through the feature gives 300 MB, and a 100 MB total
        // gives 0 rather than -100 MB.
        long usedWithoutUdsBytes = totalUsedBytes - usedWithUdsData;
        long savedWithUdsData = UdsUtils.getDataSavedByCompression(context);

        if (usedWithoutUdsBytes < 0) {
            usedWithoutUdsBytes = 0;
        }

        boolean isEnabled = UdsUtils.isUdsEnabled(context);

        Log.d("TAG", "usedWithoutUdsBytes: " + Formatter.formatFileSize(context, usedWithoutUdsBytes));
        Log.d("TAG", "usedWithUdsData: " + Formatter.formatFileSize(context, usedWithUdsData));
        Log.d("TAG", "savedWithUdsData: " + Formatter.formatFileSize(context, savedWithUdsData));
        Log.d("TAG", "totalUsedBytes: " + Formatter.formatFileSize(context, totalUsedBytes));

        dataUsed.setText(Formatter.formatFileSize(context, usedWithUdsData));
        operamaxInfo.setText(Formatter.formatFileSize(context, savedWithUdsData));

    // Four states come from the enabled flag and whether any bytes were saved or used. Off with
    // nothing shows the not-started message, and on with nothing shows the started message. Any
    // positive amount shows the graph and figures in either mode. The branches cover every
    // combination, so exactly one runs.
    if (!isEnabled && savedWithUdsData <= 0L && usedWithUdsData <= 0L) {
        noSavingImage.setVisibility(View.VISIBLE);
        noDataMsg.setVisibility(View.VISIBLE);
        noDataMsg.setText(getHostResources().getString(
                R.string.not_started_savings_yet_tile));

        donutGraph.setVisibility(View.GONE);
        usedWithUdsText.setVisibility(View.GONE);
        dataUsed.setVisibility(View.GONE);
        operamaxInfoText.setVisibility(View.GONE);
        operamaxInfo.setVisibility(View.GONE);
    } else if (!isEnabled && (savedWithUdsData > 0L || usedWithUdsData > 0L)) {
        noSavingImage.setVisibility(View.GONE);
        noDataMsg.setVisibility(View.GONE);

        donutGraph.setVisibility(View.VISIBLE);
        usedWithUdsText.setVisibility(View.VISIBLE);
        dataUsed.setVisibility(View.VISIBLE);
        operamaxInfoText.setVisibility(View.VISIBLE);
        operamaxInfo.setVisibility(View.VISIBLE);
    } else if (isEnabled && (savedWithUdsData <= 0L && usedWithUdsData <= 0L)) {
        noSavingImage.setVisibility(View.VISIBLE);
        noDataMsg.setVisibility(View.VISIBLE);
        noDataMsg.setText(getHostResources().getString(
                R.string.saving_mode_started_tile));

        donutGraph.setVisibility(View.GONE);
        usedWithUdsText.setVisibility(View.GONE);
        dataUsed.setVisibility(View.GONE);
        operamaxInfoText.setVisibility(View.GONE);
        operamaxInfo.setVisibility(View.GONE);
    } else if (isEnabled && (savedWithUdsData > 0L || usedWithUdsData > 0L)) {
        noSavingImage.setVisibility(View.GONE);
        noDataMsg.setVisibility(View.GONE);

        donutGraph.setVisibility(View.VISIBLE);
        usedWithUdsText.setVisibility(View.VISIBLE);
        dataUsed.setVisibility(View.VISIBLE);
        operamaxInfoText.setVisibility(View.VISIBLE);
        operamaxInfo.setVisibility(View.VISIBLE);
    }

        // Pie data is rebuilt on every update, whichever state was chosen above.
        updateDataPie(usedWithUdsData, usedWithoutUdsBytes);
        updateSavedPie(usedWithUdsData, savedWithUdsData);

    }

    // Graph for usage & Saved
    private void updateDataPie(final long usedWithUdsData, final long usedWithoutUdsData) {
        final ArrayList<GraphSegment> graphPartition = new ArrayList<>();
        final int usedWithUdsGraphColor;
        final int usedWithoutUdsGraphColor;

        // The without-feature color stays the same either way; only the with-feature slice
        // switches to its disabled color when the feature is off.
        if(UdsUtils.isUdsEnabled(context)) {
            usedWithUdsGraphColor = resources.getColor(R.color.used_with_uds_pie_color);
            usedWithoutUdsGraphColor = resources.getColor(R.color.used_without_uds_pie_color);
        } else {
            usedWithUdsGraphColor = resources.getColor(R.color.used_with_uds_pie_color_disabled);
            usedWithoutUdsGraphColor = resources.getColor(R.color.used_without_uds_pie_color);
        }

        float usedWithUdsPercent = 0f;
        long totalUsedWithUds = usedWithUdsData + usedWithoutUdsData;

        // The percent stays 0 when both amounts are zero, so there is no division by zero. For
        // example, 200 MB with and 300 MB without gives 40% and 60%.
        if ((usedWithUdsData + usedWithoutUdsData) > 0) {
            usedWithUdsPercent = (float)usedWithUdsData / (float)totalUsedWithUds * 100;
        }

        Log.d("DataUsageFragment", "updateDataPie: " + usedWithUdsPercent);
        graphPartition.add(new GraphSegment(usedWithUdsPercent, CommonUtils.toHexColor(usedWithUdsGraphColor)));
        float usedWithoutUdsPercentage = (100F - usedWithUdsPercent);
        graphPartition.add(new GraphSegment(usedWithoutUdsPercentage, CommonUtils.toHexColor(usedWithoutUdsGraphColor)));
    }

    private void updateSavedPie(final long usedWithUdsData, final long savedWithUdsData) {
        final ArrayList<GraphSegment> graphPartition = new ArrayList<>();
        final int usedWithUdsGraphColor;
        final int savedWithUdsGraphColor;

        boolean isUdsEnabled = UdsUtils.isUdsEnabled(context);
        boolean isDataCompressionEnabled = UdsUtils.isDataCompressionEnabled(context);

        // The saved slice keeps its active color only when both the feature and compression are
        // on. With only the feature on, just the used slice is active; with it off, both use
        // disabled colors.
        if(isUdsEnabled && isDataCompressionEnabled) {
            usedWithUdsGraphColor = resources.getColor(R.color.used_with_uds_pie_color);
            savedWithUdsGraphColor = resources.getColor(R.color.saved_with_uds_pie_color);
        } else if (isUdsEnabled){
            usedWithUdsGraphColor = resources.getColor(R.color.used_with_uds_pie_color);
            savedWithUdsGraphColor = resources.getColor(R.color.saved_with_uds_pie_color_disabled);
        } else {
            usedWithUdsGraphColor = resources.getColor(R.color.used_with_uds_pie_color_disabled);
            savedWithUdsGraphColor = resources.getColor(R.color.saved_with_uds_pie_color_disabled);
        }

        float savedWithUdsPercent = 0f;
        long totalUsedWithUds = usedWithUdsData + savedWithUdsData;

        // The saved share is saved / (saved + used), or 0 when both are zero. For example, 50 MB
        // saved and 150 MB used gives 25% saved and 75% used.
        if ((usedWithUdsData + savedWithUdsData) > 0) {
            savedWithUdsPercent = (float)savedWithUdsData / (float)totalUsedWithUds * 100;
        }

        Log.d("DataUsageFragment", "updateSavedPie: " + savedWithUdsPercent);
        graphPartition.add(new GraphSegment(savedWithUdsPercent, CommonUtils.toHexColor(savedWithUdsGraphColor)));
        float usedWithUdsPercentage = (100F - savedWithUdsPercent);
        graphPartition.add(new GraphSegment(usedWithUdsPercentage, CommonUtils.toHexColor(usedWithUdsGraphColor)));

        // The donut receives the saved segment first, then the used one, with a separator line
        // color from resources.
        donutGraph.setData(graphPartition, CommonUtils.toHexColor(resources.getColor(R.color.status_fine_sub_graph_line_color)));
        donutGraph.animateToDetail(false, 0L);
    }

    private boolean hasSim() {
        TelephonyManager smsManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState =  smsManager.getSimState();
        // Only absent or unknown SIM states count as no SIM, so locked or not-ready SIMs still
        // count as present.
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
