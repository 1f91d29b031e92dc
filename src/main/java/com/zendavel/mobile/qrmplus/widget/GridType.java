/*
 * Displays one dashboard widget's data as a swipeable paged grid with a dot indicator. The
 * constructor picks a loader from the widget's metric or, when that is null, its sub-type, and
 * starts it on a background thread that calls the presenter. The presenter answers through one
 * post callback per data kind. Each callback caches the result and either updates the pager
 * adapter it already has or builds a new adapter, then wires page changes to the dot view.
 * setDetail and resetGridType switch between compact and detail mode and replay the cached result
 * so the adapter is rebuilt with the new mode and layout type.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hrskrs.instadotlib.InstaDotView;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.adapter.CpuGridPagerAdapter;
import com.zendavel.mobile.qrmplus.adapter.DiskGridPagerAdapter;
import com.zendavel.mobile.qrmplus.adapter.IpmiGridPagerAdapter;
import com.zendavel.mobile.qrmplus.adapter.MemoryGridPagerAdapter;
import com.zendavel.mobile.qrmplus.adapter.ShutdownListGridPagerAdapter;
import com.zendavel.mobile.qrmplus.adapter.StatusChangePagerAdapter;
import com.zendavel.mobile.qrmplus.adapter.VolumeGridPagerAdapter;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.GridPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.GridTypePresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.GridTypeView;

import java.util.ArrayList;

/**
 * Implements GridTypeView so the presenter can report results and failures back here; all state is
 * per instance and only the adapter for the widget's own data kind is ever created.
 */
public class GridType extends ConstraintLayout implements GridTypeView, AppConstants{
    private Context context;
    private GridPresenter gridPresenter;
    private Widget widget;
    private LayoutInflater gridLayoutInflater;
    private View rootView;
    private ProgressBar progressBar;
    private GridTypeViewPager gridViewPager;
    private InstaDotView gridInstaDotView;
    /**
     * Page count from the most recent post, shared by every data kind; setDetail reuses it both to
     * replay cached results and to decide whether the dots should show.
     */
    private int pagerCount;
    private boolean isDetail = false;
    /**
     * Set by setDetail to force the next post down the rebuild path, so the new isDetail and
     * layoutType reach an adapter constructor; the rebuild path clears it again.
     */
    private boolean isLayoutChanged = false;
    private TextView noDataText;
    /**
     * Passed only to adapter constructors, so a change takes effect on the next rebuild; 1 unless
     * setLayoutType finds a tablet, which makes it 2.
     */
    private int layoutType=1;

    /**
     * Last result of each kind, kept so setDetail can replay it without a new request; null until
     * the first post of that kind.
     */
    private ArrayList<TopTenData> queryTopTenDataResult;
    private VolumeInfo queryVolumesInfoResult;
    private ArrayList<TopTenData> queryDiskUsageResult;
    private ArrayList<TopTenData> queryMemoryUsageResult;
    private ArrayList<StatusChange> queryStatusChangeResult;
    private IpmiMonitor queryIpmiMonitorResult;
    private ArrayList<ShutdownListData> queryShutdownListResult;

    /**
     * One adapter slot per data kind; a slot stays null until its kind first posts, and the null
     * check picks the rebuild path in the post methods.
     */
    private CpuGridPagerAdapter cpuPagerAdapter;
    private VolumeGridPagerAdapter volumeGridPagerAdapter;
    private DiskGridPagerAdapter diskGridPagerAdapter;
    private MemoryGridPagerAdapter memoryGridPagerAdapter;
    private StatusChangePagerAdapter statusChangePagerAdapter;
    private IpmiGridPagerAdapter ipmiPagerAdapter;
    private ShutdownListGridPagerAdapter shutdownListGridPagerAdapter;

    /**
     * Builds only the base layout: no presenter, views or widget are set, so the other methods
     * need the two-argument constructor.
     */
    public GridType(Context context) {
        super(context);
    }

    public GridType(Context context, Widget widget) {
        super(context);
        this.context = context;
        this.widget = widget;
        // The presenter holds this view as its callback target, so every post and failure method
        // below is reached through it.
        gridPresenter = new GridTypePresenterImpl(this);
        gridLayoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout under this ConstraintLayout, so
        // rootView is this view itself and findViewById searches its children.
        rootView=gridLayoutInflater.inflate(R.layout.grid_recyclerview,this,true);
        progressBar=rootView.findViewById(R.id.widget_newareachart_progressbar);
        gridViewPager = rootView.findViewById(R.id.grid_viewpager);
        gridInstaDotView = rootView.findViewById(R.id.grid_dotview);
        noDataText = rootView.findViewById(R.id.no_data_text);
        // The thread fields are ready here because field initializers run before the constructor
        // body; a metric or sub-type matching no case starts no thread and the widget never loads.
        if(widget.getMetric()!=null){
            switch (widget.getMetric()) {
                case "cpu_usage":
                    getCpuUsage.start();
                    break;
                case "volumes_info":
                    getVolumesInfo.start();
                    break;
                case "disk_usage":
                    getDiskUsage.start();
                    break;
                case "memory_usage":
                    getMemoryUsage.start();
                    break;
            }
        }else if(widget.getSubType()!=null){
            switch (widget.getSubType()) {
                case "device_state_change_log":
                    getStatusChange.start();
                    break;
                case "multiple_parameters":
                    getIpmiMonitor.start();
                    break;
                case "shutdown_devices":
                    getShutdownList.start();
                    break;
            }
        }
    }

    @Override
    public Context getWidgetContext() {
        return context;
    }

    @Override
    public BasePageActivity getActivity() {
        // The widget must be created with a BasePageActivity as its context, otherwise this cast
        // throws ClassCastException.
        return (BasePageActivity) context;
    }

    @Override
    public void postGetCpuUsage(ArrayList<TopTenData> metrics,int pagerCount) {
        queryTopTenDataResult = metrics;
        this.pagerCount = pagerCount;
        setLoading(false);
        // An existing adapter is refreshed in place only when no mode change is pending; the first
        // post, or the first post after setDetail, builds a fresh adapter instead.
        if(cpuPagerAdapter!=null&&!isLayoutChanged) {
            setNoDataTextVisible(metrics.size());
            cpuPagerAdapter.updateData(metrics,pagerCount,isDetail);
            if (isDetail) {
                setGridInstaDotViewVisible(View.INVISIBLE);
            } else if (pagerCount > 1) {
                setGridInstaDotViewVisible(View.VISIBLE);
            }
        }else{
            isLayoutChanged = false;
            if(!isDetail) {
                // The dot count is set only in compact mode and, for this kind, only when the
                // adapter is rebuilt.
                gridInstaDotView.setNoOfPages(pagerCount);
            }
            setNoDataTextVisible(metrics.size());
            cpuPagerAdapter = new CpuGridPagerAdapter(context, metrics,pagerCount,layoutType,isDetail);
            // A new adapter starts at page 0, matching the dot view's fresh state.
            cpuPagerAdapter.setPosition(0);
            // Clearing first keeps a listener from an earlier adapter from moving the dots or
            // writing a position into an adapter no longer shown.
            gridViewPager.clearOnPageChangeListeners();
            gridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Moves the dots and records the page only when the page exists in the dot
                    // view, since the pager's page count can exceed the count the dots were given.
                    if (checkDotViewPosition(i)) {
                        gridInstaDotView.onPageChange(i);
                        cpuPagerAdapter.setPosition(i);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            gridViewPager.setAdapter(cpuPagerAdapter);
        }
    }

    @Override
    public void getCpuUsageFailed(String response) {

    }

    @Override
    public void postGetVolumesInfo(VolumeInfo volumeInfos,int pagerCount) {
        queryVolumesInfoResult = volumeInfos;
        this.pagerCount = pagerCount;
        setLoading(false);

        if(volumeGridPagerAdapter!=null&&!isLayoutChanged) {
            setNoDataTextVisible(volumeInfos.getMetrics().size());
            volumeGridPagerAdapter.updateData(volumeInfos,pagerCount,isDetail);
            if (!isDetail) {
                // Unlike the other kinds, the volume update path also refreshes the dot count on
                // every post, so a changed page count shows up without a rebuild.
                gridInstaDotView.setNoOfPages(pagerCount);
            }
            if (isDetail) {
                setGridInstaDotViewVisible(View.INVISIBLE);
            } else if (pagerCount > 1) {
                setGridInstaDotViewVisible(View.VISIBLE);
            }
        }else{
            isLayoutChanged = false;
            if(!isDetail) {
                gridInstaDotView.setNoOfPages(pagerCount);
            }
            // The widget's own device ID wins unless it is the empty string, in which case the
            // first listed device is used; a null ID also takes the first branch.
            if(!"".equals(widget.getDeviceID())){
                volumeInfos.setDeviceID(widget.getDeviceID());
            }else{
                // Requires at least one device in the widget's list, otherwise get(0) throws.
                volumeInfos.setDeviceID(String.valueOf(widget.getDevices().get(0).getDeviceID()));
            }
            setNoDataTextVisible(volumeInfos.getMetrics().size());
            volumeGridPagerAdapter = new VolumeGridPagerAdapter(context, volumeInfos,pagerCount,isDetail,layoutType);
            volumeGridPagerAdapter.setPosition(0);
            gridViewPager.clearOnPageChangeListeners();
            gridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (checkDotViewPosition(i)) {
                        gridInstaDotView.onPageChange(i);
                        volumeGridPagerAdapter.setPosition(i);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            gridViewPager.setAdapter(volumeGridPagerAdapter);
        }
    }

    @Override
    public void getVolumesInfoFailed(String response) {

    }

    @Override
    public void postGetDiskUsage(ArrayList<TopTenData> metrics,int pagerCount) {
        queryDiskUsageResult = metrics;
        this.pagerCount = pagerCount;
        // Hiding the progress bar before either branch makes a replayed or fresh result visible
        // even when the adapter is only updated.
        setLoading(false);
        if(diskGridPagerAdapter!=null&&!isLayoutChanged){
            setNoDataTextVisible(metrics.size());
            diskGridPagerAdapter.updateData(metrics,pagerCount,isDetail);
            if (isDetail) {
                setGridInstaDotViewVisible(View.INVISIBLE);
            } else if (pagerCount > 1) {
                setGridInstaDotViewVisible(View.VISIBLE);
            }
        }else{
            isLayoutChanged = false;
            if(!isDetail) {
                gridInstaDotView.setNoOfPages(pagerCount);
            }
            setNoDataTextVisible(metrics.size());
            diskGridPagerAdapter = new DiskGridPagerAdapter(context,metrics,pagerCount,layoutType,isDetail);
            diskGridPagerAdapter.setPosition(0);
            gridViewPager.clearOnPageChangeListeners();
            gridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (checkDotViewPosition(i)) {
                        gridInstaDotView.onPageChange(i);
                        diskGridPagerAdapter.setPosition(i);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            gridViewPager.setAdapter(diskGridPagerAdapter);
        }
    }

    @Override
    public void getDiskUsageFailed(String response) {

    }

    @Override
    public void postGetMemoryUsage(ArrayList<TopTenData> metrics,int pagerCount) {
        queryMemoryUsageResult = metrics;
        this.pagerCount = pagerCount;
        setLoading(false);
        if(memoryGridPagerAdapter!=null&&!isLayoutChanged) {
            setNoDataTextVisible(metrics.size());
            memoryGridPagerAdapter.updateData(metrics,pagerCount,isDetail);
            if (isDetail) {
                setGridInstaDotViewVisible(View.INVISIBLE);
            } else if (pagerCount > 1) {
                setGridInstaDotViewVisible(View.VISIBLE);
            }
        }else{
            isLayoutChanged = false;
            if(!isDetail) {
                gridInstaDotView.setNoOfPages(pagerCount);
            }
            setNoDataTextVisible(metrics.size());
            memoryGridPagerAdapter = new MemoryGridPagerAdapter(context,metrics,pagerCount,layoutType,isDetail);
            memoryGridPagerAdapter.setPosition(0);
            gridViewPager.clearOnPageChangeListeners();
            gridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (checkDotViewPosition(i)) {
                        gridInstaDotView.onPageChange(i);
                        memoryGridPagerAdapter.setPosition(i);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            gridViewPager.setAdapter(memoryGridPagerAdapter);
        }
    }

    @Override
    public void getMemoryUsageFailed(String response) {

    }

    @Override
    public void postGetStatusChange(ArrayList<StatusChange> queryStatusChangeResult,int pagerCount) {
        this.queryStatusChangeResult = queryStatusChangeResult;
        this.pagerCount = pagerCount;
        setLoading(false);
        // Same update-or-rebuild choice as the other kinds, keyed on the adapter and the pending
        // mode-change flag.
        if (statusChangePagerAdapter != null&&!isLayoutChanged) {
            setNoDataTextVisible(queryStatusChangeResult.size());
            statusChangePagerAdapter.updateData(queryStatusChangeResult,pagerCount,isDetail);
            if (isDetail) {
                setGridInstaDotViewVisible(View.INVISIBLE);
            } else if (pagerCount > 1) {
                setGridInstaDotViewVisible(View.VISIBLE);
            }
        }else{
            isLayoutChanged = false;
            if(!isDetail) {
                gridInstaDotView.setNoOfPages(pagerCount);
            }
            setNoDataTextVisible(queryStatusChangeResult.size());
            statusChangePagerAdapter = new StatusChangePagerAdapter(context, queryStatusChangeResult,pagerCount,layoutType,isDetail);
            statusChangePagerAdapter.setPosition(0);
            gridViewPager.clearOnPageChangeListeners();
            gridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (checkDotViewPosition(i)) {
                        gridInstaDotView.onPageChange(i);
                        statusChangePagerAdapter.setPosition(i);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            gridViewPager.setAdapter(statusChangePagerAdapter);
        }
    }

    @Override
    public void getStatusChangeFailed(String errorMessage) {

    }

    @Override
    public void postGetIpmiMonitor(IpmiMonitor ipmiMonitor,int pagerCount) {
        queryIpmiMonitorResult = ipmiMonitor;
        this.pagerCount = pagerCount;
        setLoading(false);
        if(ipmiPagerAdapter!=null&&!isLayoutChanged) {
            // The no-data message follows the size of the metric list inside the monitor result,
            // not the result object itself.
            setNoDataTextVisible(ipmiMonitor.getIpmiMonitorMetrics().size());
            ipmiPagerAdapter.updateData(ipmiMonitor,pagerCount,isDetail);
            if (isDetail) {
                setGridInstaDotViewVisible(View.INVISIBLE);
            } else if (pagerCount > 1) {
                setGridInstaDotViewVisible(View.VISIBLE);
            }
        }else{
            isLayoutChanged = false;
            if(!isDetail) {
                gridInstaDotView.setNoOfPages(pagerCount);
            }
            setNoDataTextVisible(ipmiMonitor.getIpmiMonitorMetrics().size());
            ipmiPagerAdapter = new IpmiGridPagerAdapter(context,ipmiMonitor,pagerCount,layoutType,isDetail);
            ipmiPagerAdapter.setPosition(0);
            gridViewPager.clearOnPageChangeListeners();
            gridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (checkDotViewPosition(i)) {
                        gridInstaDotView.onPageChange(i);
                        ipmiPagerAdapter.setPosition(i);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            gridViewPager.setAdapter(ipmiPagerAdapter);
        }
    }

    @Override
    public void getIpmiMonitorFail(String response) {

    }

    @Override
    public void postGetShutdownList(ArrayList<ShutdownListData> data,int pagerCount) {
        queryShutdownListResult = data;
        this.pagerCount = pagerCount;
        setLoading(false);

        // This kind chooses its branch only by whether the adapter exists, so after setDetail the
        // existing adapter gets updateData with the new mode instead of being rebuilt, and
        // layoutType changes never reach it.
        if(shutdownListGridPagerAdapter==null) {
            isLayoutChanged = false;
            if(!isDetail) {
                gridInstaDotView.setNoOfPages(pagerCount);
            }
            setNoDataTextVisible(data.size());
            shutdownListGridPagerAdapter = new ShutdownListGridPagerAdapter(context, data,pagerCount,layoutType,isDetail);
            shutdownListGridPagerAdapter.setPosition(0);
            // This branch runs only while the adapter is still null, which is at most once per
            // instance because nothing sets it back to null.
            gridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (checkDotViewPosition(i)) {
                        gridInstaDotView.onPageChange(i);
                        shutdownListGridPagerAdapter.setPosition(i);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            gridViewPager.setAdapter(shutdownListGridPagerAdapter);
        }else{
            setNoDataTextVisible(data.size());
            shutdownListGridPagerAdapter.updateData(data,pagerCount,isDetail);
            if (isDetail) {
                setGridInstaDotViewVisible(View.INVISIBLE);
            } else if (pagerCount > 1) {
                setGridInstaDotViewVisible(View.VISIBLE);
            }
        }
    }

    @Override
    public void getShutdownListFailed(String errorMessage) {

    }

    /**
     * set layout visibility of loading
     * @param show
     */
    private void setLoading(boolean show) {
        // Swaps the progress bar and the pager; GONE takes the hidden one out of layout, and the
        // no-data text is left unchanged.
        if(show){
            progressBar.setVisibility(View.VISIBLE);
            gridViewPager.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            gridViewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set InstaDotView  visibility
     */
    private void setGridInstaDotViewVisible(int show) {
        gridInstaDotView.setVisibility(show);
    }

    /**
     * Marks a pending mode change, shows loading, restyles the background, and enables swiping
     * only in compact mode, where the dots can also show.
     */
    public void setDetail(boolean isDetail) {
            this.isDetail=isDetail;
            setLayoutType();
            setLoading(true);
            isLayoutChanged = true;
            if(isDetail){
                rootView.setBackgroundColor(ContextCompat.getColor(context,R.color.color_widget_details_background));
                gridViewPager.setSwipeEnabled(false);
                setGridInstaDotViewVisible(View.INVISIBLE);
            }else{
                rootView.setBackground(context.getResources().getDrawable(R.drawable.background_widget_base));
                gridViewPager.setSwipeEnabled(true);
                // Dots appear only for more than one page; with pagerCount 1 or the initial 0
                // their visibility is left unchanged.
                if (pagerCount > 1) {
                    setGridInstaDotViewVisible(View.VISIBLE);
                }
            }
            // Every type except volumes_info re-posts its cached result once one has arrived;
            // before that, the pending load rebuilds when it posts. volumes_info asks the presenter
            // again instead, on the calling thread, with the first device's ID.
            if(widget.getMetric()!=null){
                switch (widget.getMetric()) {
                    case "cpu_usage":
                        if(queryTopTenDataResult!=null) postGetCpuUsage(queryTopTenDataResult,pagerCount);
                        break;
                    case "volumes_info":
                        gridPresenter.getVolumesInfo(String.valueOf(widget.getDevices().get(0).getDeviceID()));
                        break;
                    case "disk_usage":
                        if(queryDiskUsageResult!=null) postGetDiskUsage(queryDiskUsageResult,pagerCount);
                        break;
                    case "memory_usage":
                        if(queryMemoryUsageResult!=null) postGetMemoryUsage(queryMemoryUsageResult,pagerCount);
                        break;
                }
            }else if(widget.getSubType()!=null){
                switch (widget.getSubType()) {
                    case "device_state_change_log":
                        if(queryStatusChangeResult!=null) postGetStatusChange(queryStatusChangeResult,pagerCount);
                        break;
                    case "multiple_parameters":
                        if(queryIpmiMonitorResult!=null) postGetIpmiMonitor(queryIpmiMonitorResult,pagerCount);
                        break;
                    case "shutdown_devices":
                        if(queryShutdownListResult!=null) postGetShutdownList(queryShutdownListResult,pagerCount);
                        break;
                }
            }
    }

    private boolean checkDotViewPosition(int position) {
        // Returns whether position is below the dot view's page count: with 3 pages, position 2
        // gives true and position 3 gives false.
        if(gridInstaDotView.getNoOfPages()>position){
            return true;
        }else{
            return false;
        }
    }

    /**
     * check no data result
     * @param size
     */
    private void setNoDataTextVisible(int size){
        // Only an empty result shows the no-data message; any positive size hides it.
        if(size==0){
            noDataText.setVisibility(View.VISIBLE);
        }else{
            noDataText.setVisibility(View.GONE);
        }
    }

    // background threads that load the widget data through the presenter
    private final Thread getCpuUsage =new Thread(new Runnable(){
        public void run(){
            gridPresenter.getCpuUsage();
        }
    });
    private Thread getVolumesInfo =new Thread(new Runnable(){
        public void run(){
            // The volumes loader asks for the first device's volumes, then registers a socket
            // broadcast receiver for the widget's metric; it is the only loader that registers
            // one.
            gridPresenter.getVolumesInfo(String.valueOf(widget.getDevices().get(0).getDeviceID()));
            gridPresenter.registerSocketBroadcastReceiver(widget.getMetric());
        }
    });
    private Thread getDiskUsage =new Thread(new Runnable(){
        public void run(){
            gridPresenter.getDiskUsage();
        }
    });
    private Thread getMemoryUsage =new Thread(new Runnable(){
        public void run(){
            gridPresenter.getMemoryUsage();
        }
    });
    private Thread getStatusChange =new Thread(new Runnable(){
        public void run(){
            gridPresenter.getStatusChange();
        }
    });
    private Thread getIpmiMonitor =new Thread(new Runnable(){
        public void run(){
            // Like the volumes loader, this reads the first device in the widget's list and throws
            // if the list is empty.
            gridPresenter.getIpmiMonitor(String.valueOf(widget.getDevices().get(0).getDeviceID()));
        }
    });
    private Thread getShutdownList =new Thread(new Runnable(){
        public void run(){
            gridPresenter.getShutdownList();
        }
    });

    /**
     * re-initial grid get data
     */
    public void resetGridType(){
        // Both steps are repeated inside setDetail, which also replays cached data with the
        // current isDetail, so this rebuilds the grid in its existing mode.
        setLayoutType();
        setLoading(true);
        setDetail(isDetail);
    }

    /**
     * check layout type
     */
    private void setLayoutType(){
        // Only raises the type to 2 on tablets; it never sets it back to 1, so once 2 the value
        // stays for the life of the view.
        if(getResources().getBoolean(R.bool.isTablet)){
            layoutType = 2;
        }
    }
}
