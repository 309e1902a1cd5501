/*
 * Sends the current session key to the model for two requests and passes each outcome to the view.
 * Each request builds a map with the single entry "key", subscribes through getRxManager, and
 * treats a message equal to "200" as success. loadUserCenter passes the data to showUserCenter and
 * sends other outcomes to handleError. checkSignStatus reports only true or false through
 * showCheckResult. The model and view fields come from the presenter base and are used here
 * without null checks.
 */
package com.ralnolio.jyh.newversion.mine.presenter;

import com.common.library.base.ResultHolder;
import com.common.library.net.rxjava.NetWorkCodeException;
import com.common.library.net.rxjava.RequestCallback;
import com.common.library.session.SessionCache;
import com.common.library.util.LogUtil;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;
import com.ralnolio.jyh.newversion.mine.contract.MineUserCenterContract;

import java.util.HashMap;
import java.util.Map;

public class MineUserCenterPresenterImpl extends MineUserCenterContract.MineUserCenterPresenter {
    /**
     * 加载用户中心信息
     */
    public void loadUserCenter(){
        Map<String,String> map = new HashMap<>();
        map.put("key", SessionCache.getInstance().getSession());
        getRxManager().subscribe(model.fetchUserCenter(map),
                new RequestCallback<ResultHolder<MineUserCenterBean>>(view) {
                    @Override
                    public String getTag() {return "getUserCenterInfo";}
                    @Override
                    public void handleSuccess(ResultHolder<MineUserCenterBean> centerBeanResultHolder) {
                        // The base success handling runs before the message is checked.
                        super.handleSuccess(centerBeanResultHolder);
                        try {
                            if ("200".equals(centerBeanResultHolder.message))
                                view.showUserCenter(centerBeanResultHolder.data);
                            else {
                                // A non-200 message is parsed as an integer code and routed to
                                // handleError. A non-numeric message throws NumberFormatException,
                                // which is caught below, logged and also routed to handleError.
                                handleError(new NetWorkCodeException.ResponseThrowable(Integer.parseInt(centerBeanResultHolder.message), "网络请求失败！"));/*服务器异常*/
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            LogUtil.logInfo(e.getMessage());
                            // Also reached when showUserCenter itself throws. Every exception
                            // caught here is reported with code -1.
                            handleError(new NetWorkCodeException.ResponseThrowable(-1, "网络请求失败！"));/*服务器异常*/
                        }
                    }
                    @Override
                    public void handleError(NetWorkCodeException.ResponseThrowable throwable) {
                        // The base error handling runs first, then the message is logged.
                        super.handleError(throwable);
                        LogUtil.logInfo(throwable.getMessage());
                    }
                });
    }

    /**
     * 获取用户签到数据
     */
    public void checkSignStatus(){
        Map<String,String> map = new HashMap<>();
        map.put("key", SessionCache.getInstance().getSession());
        getRxManager().subscribe(model.fetchSignStatus(map),
                new RequestCallback<ResultHolder>(view) {
                    @Override
                    public String getTag() {return "getUserCenterInfo";}
                    @Override
                    public void handleSuccess(ResultHolder resultHolder) {
                        super.handleSuccess(resultHolder);
                        try{
                            // Only the exact string "200" counts as a successful check. Any other
                            // message, including null, reports false.
                            if ("200".equals(resultHolder.message))
                                view.showCheckResult(true);
                            else  view.showCheckResult(false);
                        }catch (Exception e){
                            e.printStackTrace();
                            // Any exception in the check, including one thrown by the view while
                            // it handles the result, is answered with a second call that passes
                            // false.
                            view.showCheckResult(false);
                            LogUtil.logInfo(e.getMessage());
                        }
                    }
                    @Override
                    public void handleError(NetWorkCodeException.ResponseThrowable throwable) {
                        // Unlike the user-center callback, this one does not call the base
                        // handleError. The view is told false and the message is logged.
                        view.showCheckResult(false);
                        LogUtil.logInfo(throwable.getMessage());
                    }
                });
    }
}
