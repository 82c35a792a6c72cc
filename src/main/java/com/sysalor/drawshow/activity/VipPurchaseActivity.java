/*
 * Runs VIP buying in stages. onCreate shows the receiver (the current user, or a profile fetched
 * for a gift), builds one product tile per SKU and starts billing setup. Setup reads prices into
 * inventory, rebuilds the tiles and sends any owned purchase to the server. The buy button creates
 * a server bill, launches the store flow with the bill id as payload, then records the purchase,
 * consumes it and leaves through finishPurchase. iabHelper is nulled in onDestroy, and the billing
 * callbacks check it so late answers do nothing.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.VipPurchaseDetailAdapter;
import com.sysalor.drawshow.adapters.VipPurchaseProductAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.bean.VipBillingBean;
import com.sysalor.drawshow.bean.VipPurchaseDetailBean;
import com.sysalor.drawshow.bean.VipPurchaseProductBean;
import com.sysalor.drawshow.billing.IabHelper;
import com.sysalor.drawshow.billing.Inventory;
import com.sysalor.drawshow.billing.Purchase;
import com.sysalor.drawshow.billing.SkuDetails;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserStore;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.NoCrashImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Buys VIP time for the current user, or as a gift ("handsel") for the user "custId". The server
 * opens a bill (putBill), the store sells the item with the bill id as payload, and the server
 * records the verified purchase (putBillState) and grants VIP; only then is the purchase a
 * success. "toHome" false (ShareCenterActivity) returns RESULT_OK instead of going home.
 */
public class VipPurchaseActivity extends BaseActivity {
    private static final String TAG = "VipPurchaseActivity";
    /** Store item ids of the VIP products, in display order. */
    private static final String[] SKUS = {"vip_month", "vip_quarter", "vip_year"};
    /**
     * Parallel to SKUS: index i of both arrays describes the same product, and selected indexes
     * both.
     */
    private static final int[] PRODUCT_NAMES = {R.string.vip_product_month, R.string.vip_product_quarter, R.string.vip_product_year};
    /** The app's public licence key (base64), from the system property "drawshow.billingKey". */
    private static final String BILLING_KEY = System.getProperty("drawshow.billingKey", "");

    /**
     * View fields used only after ButterKnife.bind in onCreate; unbinder.unbind in onDestroy
     * releases that binding.
     */
    Toolbar mToolbar;
    DecorationHeadView vipHead;
    LinearLayout vipUserInfo;
    RecyclerView recyclerViewIconList;
    RecyclerView recyclerViewProductList;
    TextView vipUserName;
    TextView vipLeftDays;
    View vipDiver1;
    ConstraintLayout vipDetail;
    View vipDiver2;
    NoCrashImageView vipEnter;
    TextView vipOpenGift;

    private Unbinder unbinder;
    /**
     * Null before setup and after onDestroy; the billing callbacks test it to detect a destroyed
     * screen.
     */
    private IabHelper iabHelper;
    /**
     * Set only once setup succeeds. Until then the buy button just shows the billing-unavailable
     * message.
     */
    private boolean billingReady;
    /**
     * Null until the inventory query answers; while it is null, priceOf has no store price to
     * give.
     */
    private Inventory inventory;
    private boolean handsel;
    private boolean toHome;
    /**
     * Customer id the bill is made for: the current user's own id, or the custId extra when
     * handsel is set.
     */
    private String receiverId;
    private VipPurchaseProductAdapter productAdapter;
    /**
     * Backing list shared with productAdapter. refreshProducts rebuilds it in place, so the
     * adapter keeps the same list object.
     */
    private final List<VipPurchaseProductBean> products = new ArrayList<>();
    /**
     * Index of the chosen tile, 0 (the month product) until the user taps another.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_vip_purchase);
        unbinder = ButterKnife.bind(this);
        menuEnabled = false;
        handsel = getIntent().getBooleanExtra("handsel", false);
        toHome = getIntent().getBooleanExtra("toHome", true);
        // Decided once here; showReceiver and onViewClicked both use this id.
        receiverId = handsel ? getIntent().getStringExtra("custId") : App.getInstance().getCurrentUser().getCustInfo().getId();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.label_menu_vip));
        mToolbar.setNavigationIcon(R.mipmap.icon_back);
        mToolbar.setNavigationOnClickListener(v -> finish());

        showReceiver();
        recyclerViewIconList.setLayoutManager(new DsGridLayoutManager(this, 2));
        recyclerViewIconList.setAdapter(new VipPurchaseDetailAdapter(R.layout.rv_item_vip_detail, Arrays.asList(
                new VipPurchaseDetailBean(R.mipmap.share_water_mask_gp, R.string.vip_benefit_no_watermark),
                new VipPurchaseDetailBean(R.mipmap.icon_pro, R.string.vip_benefit_badge))));
        // Called before productAdapter exists, so it only fills products; the null check inside
        // skips the notify.
        refreshProducts();
        productAdapter = new VipPurchaseProductAdapter(R.layout.rv_item_vip_product, products);
        // One column per SKU, so the three tiles sit in one row.
        recyclerViewProductList.setLayoutManager(new DsGridLayoutManager(this, SKUS.length));
        recyclerViewProductList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the local selection changes; the tiles are rebuilt so exactly one is
                // checked.
                selected = position;
                refreshProducts();
            }
        });
        recyclerViewProductList.setAdapter(productAdapter);
        // Started after the tiles exist, because the inventory callback rebuilds them with prices.
        setupBilling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing and nulling here makes the pending billing callbacks return early.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        unbinder.unbind();
    }

    /** Bound to R.id.vip_open_gift: opens a bill for the selected product and buys it. */
    void onViewClicked() {
        // Refuses before billing setup has succeeded, since launching the store flow needs a
        // set-up helper.
        if (!billingReady) {
            ToastUtil.makeText(R.string.vip_billing_unavailable).show();
            return;
        }
        // Captured now so the bill and the later store flow name the same SKU even if the
        // selection changes meanwhile.
        final String sku = SKUS[selected];
        // The arguments go to putBill's saleMarket, productCode, price, receiverCustId, billDesc.
        ApiClient.getInstance().createVipOrder(this, "google", sku, priceOf(sku), receiverId,
                getString(PRODUCT_NAMES[selected]), new ApiSubscriber<VipBillingBean>() {
                    @Override
                    public void onNext(VipBillingBean bill) {
                        // Without a successful bill and its id the store flow is not started, so
                        // no payment is made without a server bill.
                        if (bill == null || !bill.isSuccess() || TextUtils.isEmpty(bill.getBillId())) {
                            ToastUtil.makeText(R.string.vip_purchase_failed).show();
                            return;
                        }
                        launchPurchase(sku, bill.getBillId());
                    }
                });
    }

    private void showReceiver() {
        // For your own purchase the cached profile is shown at once. For a gift the receiver's
        // profile is fetched, and an empty answer leaves the header unfilled.
        if (!handsel) {
            bindReceiver(App.getInstance().getCurrentUser().getCustInfo());
            return;
        }
        ApiClient.getInstance().getUserProfile(this, receiverId, new ApiSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean user) {
                if (user != null && user.getCustInfo() != null) {
                    bindReceiver(user.getCustInfo());
                }
            }
        });
    }

    private void bindReceiver(CustInfoBean custInfo) {
        vipHead.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(custInfo.getImage()),
                ResourceUrls.getWorkImageUrl(custInfo.getPendant()));
        vipUserName.setText(custInfo.getUserName());
        // Shows only whether the receiver is a member, not a day count.
        vipLeftDays.setText(custInfo.isVip() ? R.string.vip_state_member : R.string.vip_state_none);
        // A gift always shows the gift label; otherwise a VIP is offered renewal and anyone else
        // the open button.
        vipOpenGift.setText(handsel ? R.string.vip_button_gift
                : custInfo.isVip() ? R.string.vip_button_renew : R.string.vip_button_open);
    }

    /** Rebuilds the product tiles with the selection and the store prices known so far. */
    private void refreshProducts() {
        products.clear();
        for (int i = 0; i < SKUS.length; i++) {
            VipPurchaseProductBean product = new VipPurchaseProductBean(R.drawable.bg_shape_nomal,
                    R.drawable.bg_shape_selected, getString(PRODUCT_NAMES[i]), priceOf(SKUS[i]));
            // Marks exactly one tile checked: the one at selected.
            product.setChecked(i == selected);
            products.add(product);
        }
        // Null only during the first call, made from onCreate.
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    private String priceOf(String sku) {
        // Missing inventory and an unknown SKU both give an empty price text.
        SkuDetails details = inventory == null ? null : inventory.getSkuDetails(sku);
        return details == null ? "" : details.getPrice();
    }

    /**
     * Connects to the store, reads the prices and finishes any paid purchase that the server has
     * not recorded yet (it stays owned until then).
     */
    private void setupBilling() {
        iabHelper = new IabHelper(this, BILLING_KEY);
        iabHelper.startSetup(result -> {
            // The helper may already be null if the screen was destroyed during setup. A failed
            // setup is only logged, and billingReady stays false.
            if (iabHelper == null || result.isFailure()) {
                LogUtil.logDebug(TAG, "billing setup: " + result);
                return;
            }
            billingReady = true;
            // Queries all three SKUs, so their details and any owned purchases come back together.
            iabHelper.queryInventoryAsync(Arrays.asList(SKUS), (queryResult, inv) -> {
                if (iabHelper == null) {
                    return;
                }
                LogUtil.logDebug(TAG, "inventory: " + queryResult);
                // Saved before refreshProducts so priceOf can read the store prices during the
                // rebuild.
                inventory = inv;
                refreshProducts();
                // A purchase is consumed only after the server records it, so each one still owned
                // here is sent to the server again.
                for (String sku : SKUS) {
                    Purchase owned = inv.getPurchase(sku);
                    if (owned != null) {
                        recordPurchase(owned);
                    }
                }
            });
        });
    }

    private void launchPurchase(final String sku, String billId) {
        if (iabHelper == null) {
            return;
        }
        // billId travels as the developer payload, which recordPurchase reads back as the bill to
        // mark paid.
        iabHelper.launchPurchaseFlow(sku, billId, (result, purchase) -> {
            // Logged before the null check, so the outcome is counted even when the screen is
            // gone.
            EventLogger.getInstance(App.getContext()).logVipInapp("buy", sku, result.isSuccess() ? "ok" : "fail");
            if (iabHelper == null) {
                return;
            }
            if (result.isFailure() || purchase == null) {
                LogUtil.logDebug(TAG, "purchase: " + result);
                ToastUtil.makeText(R.string.vip_purchase_failed).show();
                return;
            }
            // Saved through UserStore before the server is told of the purchase.
            UserStore.savePurchase(purchase);
            recordPurchase(purchase);
        });
    }

    /** Sends a paid, verified purchase to the server; consumed once the server has recorded it. */
    private void recordPurchase(final Purchase purchase) {
        // The arguments go to putBillState's billId, orderId, billState ("1": paid), token,
        // purchaseTime.
        ApiClient.getInstance().createVipOrderByToken(this, purchase.getDeveloperPayload(), purchase.getOrderId(),
                "1", purchase.getToken(), String.valueOf(purchase.getPurchaseTime()), new ApiSubscriber<VipBillingBean>() {
                    @Override
                    public void onNext(VipBillingBean state) {
                        // On failure the purchase is not consumed, so it stays owned and the next
                        // billing setup records it again.
                        if (state == null || !state.isSuccess()) {
                            ToastUtil.makeText(R.string.vip_purchase_failed).show();
                            return;
                        }
                        if (iabHelper != null) {
                            // The consume result is only logged and does not affect leaving the
                            // screen.
                            iabHelper.consumeAsync(purchase, (p, consumeResult) -> LogUtil.logDebug(TAG, "consume: " + consumeResult));
                        }
                        // Runs even when iabHelper is null, so a recorded purchase still reaches
                        // finishPurchase.
                        onPurchaseRecorded();
                    }
                });
    }

    /** Rereads my profile and VIP benefits from the server before leaving, except for a gift. */
    private void onPurchaseRecorded() {
        // A gift does not change your own profile, so it ends at once with type 6.
        if (handsel) {
            finishPurchase(6);
            return;
        }
        // Read from the cached profile before the refresh: a user who was already VIP has renewed
        // (5), anyone else has opened (4).
        final int type = App.getInstance().getCurrentUser().getCustInfo().isVip() ? 5 : 4;
        final String myId = App.getInstance().getCurrentUser().getCustInfo().getId();
        ApiClient.getInstance().getUserProfile(this, myId, new ApiSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean user) {
                // getVipInfo starts its own request; finishPurchase follows without waiting for
                // it.
                ApiClient.getInstance().getVipInfo(myId);
                finishPurchase(type);
            }
        });
    }

    /**
     * type is the VipPromptDialog type: 4 opened, 5 renewed, 6 gift sent. MainActivity shows it
     * on the PositionEvent.
     */
    private void finishPurchase(int type) {
        if (toHome) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to the existing MainActivity and removes the
            // screens above it, so the event posted next reaches that instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            EventBus.getDefault().post(new ServiceEvents.PositionEvent(true, type));
        } else {
            // For example, type 5 shows the renewal text. The caller learns of success only
            // through RESULT_OK.
            ToastUtil.makeText(type == 6 ? R.string.vip_gift_success
                    : type == 5 ? R.string.vip_renew_success : R.string.vip_open_success).show();
            setResult(RESULT_OK);
        }
        // Both branches leave this screen.
        finish();
    }
}
