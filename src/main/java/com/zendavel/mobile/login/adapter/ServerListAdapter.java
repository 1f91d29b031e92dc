/*
 * List adapter that binds a private copy of the server list to ServerListItem rows, filling name,
 * host shown as IP, user name, qid, a model image and a cloud badge. Click, long-click and
 * more-edit handlers are set by the caller and handed to each row as it is bound. The mode decides
 * whether the edit button shows and whether the long-click and more-edit handlers are attached.
 */
package com.zendavel.mobile.login.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.mobile.R;
import com.zendavel.mobile.login.uicomponent.ServerListItem;
import com.lanmetro.base.wrapper.utility.QBW_ServerDisplayHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter
{
	/**
	 * Filled once in the constructor, so later changes to the caller's list are not seen; the
	 * QCL_Server objects themselves are shared.
	 */
	private ArrayList<QCL_Server> arrayListServerData = new ArrayList<QCL_Server>();
	private Context context;
	private LayoutInflater mInflater;
	
	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;
	
	/**
	 * Starts in edit mode. setMode only stores the value, so rows already on screen keep their
	 * look until they are bound again.
	 */
	private int mMode = MODE_EDIT;
	
	private Handler mServerMoreEditNotifyHandler;
	private Handler mClickItemNotifyHandler;
	private Handler mLongClickItemNotifyHandler;
	
	
	
    /**
     * serverInfo must be non-null; an empty list gives an adapter with no rows.
     */
    public ServerListAdapter(Context mainContext, ArrayList<QCL_Server> serverInfo)
    {
       context = mainContext;
       
       for(int index=0;index<serverInfo.size();index++)
       {
    	   arrayListServerData.add(serverInfo.get(index));
       }
       
       mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setMode(int newMode)
    {
    	mMode = newMode;
    }

    public void setServerMoreEditNotifyHandler(Handler serverMoreEditHandler)
    {
    	mServerMoreEditNotifyHandler = serverMoreEditHandler;
    }
    
    
    
    public void setClickItemNotifyHandler(Handler clickItemNotifyHandler)
    {
    	mClickItemNotifyHandler = clickItemNotifyHandler;
    }
    
    public void setLongClickItemNotifyHandler(Handler longClickItemNotifyHandler)
    {
    	mLongClickItemNotifyHandler = longClickItemNotifyHandler;
    }
    
	@Override
	public int getCount() 
	{
		return arrayListServerData.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return arrayListServerData.get(position);
	}
	
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	/* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int mPosition, View view, ViewGroup viewgroup) 
    {
    	
    	ServerListItem mMenuItem = null;
    	// A position at or past the list size binds nothing and returns null.
    	if(arrayListServerData.size() > mPosition)
    	{
	    	QCL_Server serverInfo = arrayListServerData.get(mPosition);
	       
	        if (view == null) 
	        {
	        	// The cast requires the layout's root to be a ServerListItem; recycled views are
	        	// cast the same way.
	        	mMenuItem = (ServerListItem)mInflater.inflate(R.layout.hd_widget_server_item, null, false);
	        	
	        }
	        else
	        {
	        	mMenuItem = (ServerListItem) view;
	        }
	        
	        mMenuItem.mPosition = mPosition;
	       
	        mMenuItem.setServerData(serverInfo);
	        mMenuItem.setServerName(serverInfo.getName());
	        // The host goes through transferHostNameToIP before it is displayed.
	        mMenuItem.setServerHostIP(QCL_BoxServerUtil.transferHostNameToIP(serverInfo.getHost()));
	        mMenuItem.setServerUsername(serverInfo.getUsername());
	        mMenuItem.setServerQid(serverInfo.getQid());
	        mMenuItem.setClickItemNotifyHandler(mClickItemNotifyHandler);
	        
	        // Only edit mode passes the long-click and more-edit handlers; normal mode hides the
	        // edit button and sets neither here.
	        if(mMode == MODE_EDIT)
	        {
	        	mMenuItem.showEditButton(true);
	        	mMenuItem.setLongClickItemNotifyHandler(mLongClickItemNotifyHandler);
	        	mMenuItem.setServerMoreEditNotifyHandler(mServerMoreEditNotifyHandler);
	        }
	        else
	        {
	        	mMenuItem.showEditButton(false);
	        }
	        
	        // The display model name is tried only when the model name maps to qbu_ic_nas_unknown,
	        // and its result is used even if it is also the unknown image.
	        int displayID = QBW_ServerDisplayHelper.getImageIdFromModelName(serverInfo.getModelName());
	        if(displayID == com.zendavel.mobile.login.R.drawable.qbu_ic_nas_unknown){
	        	displayID = QBW_ServerDisplayHelper.getImageIdFromModelName(serverInfo.getDisplayModelName());
			}
	        mMenuItem.setImageResource(displayID);
	        // Cloud type -1 clears the badge with resource 0, 0 shows qbu_cloud_mine_nas and 1
	        // shows qbu_cloud_share_nas; any other value leaves whatever badge a recycled row last
	        // had.
	        if(serverInfo.getCloudDeviceBelongType() == -1){
	        	mMenuItem.setCloudIconImage(0);
	        }else{
		        if(serverInfo.getCloudDeviceBelongType() == 0){
		        	mMenuItem.setCloudIconImage(com.zendavel.mobile.login.R.drawable.qbu_cloud_mine_nas);
		        }else if(serverInfo.getCloudDeviceBelongType() == 1){
		        	mMenuItem.setCloudIconImage(com.zendavel.mobile.login.R.drawable.qbu_cloud_share_nas);
		        }
	        }
    	}
    	
        return mMenuItem;
    }
    
    
}
