/*
 * Holds the mine tab's bindable state: two ObservableBoolean flags and an ObservableInt that
 * MineFragment sets and the layout reads through the JvmName getters, plus fixed entry labels.
 * Each label is both its display text and its key in urlMap. A tap handler can look a label's page
 * up with urlMap[label] and treat a missing key as nothing to open.
 */
package react.com.mine

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel

/**
 * State of the mine tab: the flags MineFragment sets (read by the bindings under their binding
 * names), the entry labels and the web page of each label.
 */
class MinePageViewModel : ViewModel() {
    /** Turns the header video on (bindPlayerForeground). */
    @get:JvmName("getShowPhone")
    val shareEnabledFlag = ObservableBoolean()

    /**
     * Bindings read it as isLogin; like the other flag it starts false until MineFragment sets it.
     */
    @get:JvmName("getIsLogin")
    val loginStateFlag = ObservableBoolean()

    /** 0 shown, 1 paused or hidden, 2 destroyed (bindVideoState). */
    @get:JvmName("getSelectedTab")
    val selectedTabIndex = ObservableInt()

    /**
     * These strings are shown on screen and also used as urlMap keys, so two labels with the same
     * text would share one map entry.
     */
    val labelMessageCenter = "消息中心"
    val labelSetting = "设置"
    val labelAddress = "收货地址"
    val labelFrequentTravelers = "常用旅客"
    val labelCoupons = "优惠券"
    val labelFeedback = "意见反馈"
    val labelShareCommission = "分享佣金"
    val labelDistribution = "我的分销"
    val labelPersonalCenter = "个人中心"
    val allOrdersLabel = "全部订单"
    val ticketOrdersLabel = "门票订单"
    val hotelOrdersLabel = "酒店订单"
    val lineOrdersLabel = "线路订单"
    val specialtyOrdersLabel = "特产订单"
    val foodOrdersLabel = "美食订单"
    val flightOrdersLabel = "机票订单"
    val trainOrdersLabel = "火车票订单"

    /** The header (avatar, greeting, phone) leads to the personal centre. */
    val userInfo = labelPersonalCenter

    /**
     * Prefix of most pages below; the specialty-order and address pages are written out in full
     * because they sit outside this prefix.
     */
    private val baseUrl = "https://app.tour.example/hb"

    /** Labels without a page here (commission, distribution, personal centre, flight, train) open nothing. */
    val urlMap: Map<String, String> = mapOf(
        labelSetting to "$baseUrl/me/#/",
        labelMessageCenter to "$baseUrl/messageCenter/#/home",
        labelCoupons to "$baseUrl/me/#/coupon",
        labelFrequentTravelers to "$baseUrl/me/#/player",
        allOrdersLabel to "$baseUrl/mine/orderlist/#/",
        ticketOrdersLabel to "$baseUrl/mine/ticketOrders/#/",
        hotelOrdersLabel to "$baseUrl/hotel/#/orderList",
        lineOrdersLabel to "$baseUrl/line/#/orderList/",
        specialtyOrdersLabel to "https://app.tour.example/hb-shop/?hideAppHeader=1#/pages/order/order-list?value=",
        labelFeedback to "$baseUrl/customerService/feedback/feedbackList/",
        labelAddress to "https://app.tour.example/hb-shop/?hideAppHeader=1#/mine-module/address?from=checkout"
    )
}
