/*
 * Loads a paged list of notifications of one kind. The type string picks the API: qagent uses the
 * alert API and any other value uses the IPMI API. getList and searchList reset the accumulated
 * list, page counter and enabled count, then request page 1 from offset 0. getNextList and
 * searchNextList request the next page from the current list size while it is below the server
 * total; otherwise they tell the view that everything is loaded. The interactor replies through
 * getListSuccess or getListFail, and each success appends to the one list that is handed to the
 * view.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import com.zendavel.mobile.qrmplus.interactor.NotificationInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.NotificationInteractorImpl;
import com.zendavel.mobile.qrmplus.model.NotificationAlert;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.model.NotificationIpmi;
import com.zendavel.mobile.qrmplus.presenter.NotificationPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.NotificationView;

import java.util.ArrayList;

public class NotificationPresenterImpl implements NotificationPresenter, AppConstants {
    private NotificationView notificationView;
    /**
     * Accumulates every page loaded since the last reset; its size is the offset for the next
     * request.
     */
    private ArrayList<NotificationData> notificationDataArrayList = new ArrayList<>();
    private int page = 1;
    /**
     * Total from the last success. It is 0 before any response, so the next-page methods report
     * the list as complete until a first page arrives.
     */
    private int total = 0;
    /**
     * Running count of loaded alerts whose status is "1"; it is kept only for qagent.
     */
    private int enableCount = 0;
    private String type;
    private NotificationInteractor notificationInteractor;

    /**
     * constructor
     * @param notificationView
     * @param type
     */
    public NotificationPresenterImpl(NotificationView notificationView, String type){
        this.notificationView = notificationView;
        this.type = type;
        notificationInteractor = new NotificationInteractorImpl(this);
    }

    /**
     * get list data
     */
    @Override
    public void getList() {
        notificationDataArrayList.clear();
        page = 1;
        enableCount = 0;
        if(type.equals("qagent"))
            notificationInteractor.getAlertListApi(0,page);
        else
            notificationInteractor.getIPMIListApi(0,page);
    }

    /**
     * get more list data
     */
    @Override
    public void getNextList() {
        // For example, with a total of 45 and 20 loaded, page becomes 2 and offset 20 is
        // requested. At 45 of 45 the view is told the list is finished.
        if(notificationDataArrayList.size() < total){
            if(type.equals("qagent"))
                notificationInteractor.getAlertListApi(notificationDataArrayList.size(),++page);
            else
                notificationInteractor.getIPMIListApi(notificationDataArrayList.size(),++page);
        }
        else
            notificationView.getAllListFinish();
    }

    /**
     * get list data with search keyword
     * @param word
     */
    @Override
    public void searchList(String word) {
        notificationDataArrayList.clear();
        page = 1;
        enableCount = 0;
        if(type.equals("qagent"))
            notificationInteractor.searchAlertListApi(word,0,page);
        else
            notificationInteractor.searchIpmiListApi(word,0,page);
    }

    /**
     * get more list data with search keyword
     * @param word
     */
    @Override
    public void searchNextList(String word) {
        if(notificationDataArrayList.size() < total){
            if(type.equals("qagent"))
                notificationInteractor.searchAlertListApi(word,notificationDataArrayList.size(),++page);
            else
                notificationInteractor.searchIpmiListApi(word,notificationDataArrayList.size(),++page);
        }
        else
            notificationView.getAllListFinish();
    }

    /**
     * get list successful
     * @param result
     */
    @Override
    public void getListSuccess(Object result) {
        if(type.equals("qagent")){
            // The result is cast by this presenter's type, so the interactor must return a
            // NotificationAlert for qagent and a NotificationIpmi otherwise.
            NotificationAlert notificationAlert = (NotificationAlert) result;
            total = notificationAlert.getTotal();
            notificationDataArrayList.addAll(notificationAlert.getDatas());
            // Only the newly added page is scanned, and it adds to the count kept since the last
            // reset.
            for(NotificationData data : notificationAlert.getDatas()){
                if(data.getAlertStatus().equals("1"))
                    enableCount++;
            }
            notificationView.setList(notificationDataArrayList,notificationAlert.getTotal(),enableCount);
        }
        else{
            NotificationIpmi notificationIpmi = (NotificationIpmi) result;
            total = notificationIpmi.getTotal();
            notificationDataArrayList.addAll(notificationIpmi.getDatas());
            // IPMI results carry no enabled count, so 0 is passed.
            notificationView.setList(notificationDataArrayList,notificationIpmi.getTotal(),0);
        }
    }

    /**
     * get list fail or error
     * @param errorMsg
     */
    @Override
    public void getListFail(String errorMsg) {
        notificationView.setListFail(errorMsg);
    }
}
