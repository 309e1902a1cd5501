/*
 * Ties together the view, model and presenter types of the user-center screen. The model returns
 * observables for the user-center data and for the sign status, both built from a map of request
 * parameters. The presenter base is typed over this model and view, and the view receives either
 * the data or a boolean result of the check.
 */
package com.ralnolio.jyh.newversion.mine.contract;

import com.common.library.base.ResultHolder;
import com.common.library.commons.mvp.BaseModel;
import com.common.library.commons.mvp.BasePresenter;
import com.common.library.commons.mvp.RequestView;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;

import io.reactivex.Observable;

import java.util.Map;

public interface MineUserCenterContract {
    interface MineUserCenterView extends RequestView {
        void showUserCenter(MineUserCenterBean userCenterInfo);
        void showCheckResult(boolean isSuc);
    }
    interface MineUserCenterModel extends BaseModel{
        Observable<ResultHolder<MineUserCenterBean>> fetchUserCenter(Map<String,String> params);
        /**
         * Returns an untyped ResultHolder, and the presenter reads only its message from it.
         */
        Observable<ResultHolder> fetchSignStatus(Map<String,String> params);
    }
    abstract class MineUserCenterPresenter extends BasePresenter<MineUserCenterModel,MineUserCenterView>{}
}
