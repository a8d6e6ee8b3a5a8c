/*
 * Bottom popup for choosing a product SKU and quantity, then buying or adding to the cart through
 * a ClickListener. The constructor inflates the layout and picks which buttons show from buyType.
 * It fills in the name, image and price range, then calls setUpSkuSelector, whose listener keeps
 * skuProductId, stocks, price and attributeStr in step with the current SKU choice. The button
 * handlers read those fields, validate them and dismiss before calling the listener, and the
 * dismiss listener reports onDismiss. Until a SKU is chosen the fields hold their reset values,
 * which the buttons reject.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wuhenzhizao.bean.Sku;
import com.wuhenzhizao.bean.SkuAttribute;
import com.wuhenzhizao.widget.OnSkuListener;
import com.wuhenzhizao.widget.SkuSelectScrollView;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AttributeResponse;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.view.AmountView;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class MicroShopBuyPopupWindow extends PopupWindow {
    private View view;
    private TextView price_hm, stock_num, submit_btn, add_cart, buy_now, popClose;
    /**
     * Reset value while no SKU is chosen; onUnselect restores it, and the buttons refuse to
     * proceed in that state because skuProductId is empty then.
     */
    private double price = -0.1;
    private String skuProductId = "";
    /**
     * One "key：value" entry per attribute of the chosen SKU, rebuilt on each selection and passed
     * on to onBuy.
     */
    private List<String> attributeStr = new ArrayList<>();
    /**
     * Stock of the chosen SKU; it is 0 both when nothing is chosen and when the SKU has no stock,
     * and either case blocks the buttons.
     */
    private int stocks = 0;
    private AmountView amount_view;
    private ImageView product_img;
    private TextView product_name;
    private SkuSelectScrollView sku;
    private List<Sku> skuBeanList;
    /**
     * Shown as the price while no SKU is chosen, and parsed as the price itself when isPromotion
     * is true, so in that case it must be a plain number for Double.parseDouble.
     */
    private String priceSection;
    /**
     * Unboxed in the SKU callbacks, so it must not be null.
     */
    private Boolean isPromotion;
    private LinearLayout choiceLinearLayout;


    public interface ClickListener {
        /**
         * price is either the promotion price parsed from priceSection or the chosen SKU's
         * discount price, depending on isPromotion.
         */
        void onBuy(String skuProductId, List<String> attributeStr, int quantity, double price);

        void onAddCart(String skuProductId, int quantity);

        /**
         * Reached through the dismiss listener whenever the popup is dismissed: from a button, the
         * close control or an outside touch.
         */
        void onDismiss();
    }

    public MicroShopBuyPopupWindow(final int buyType, final SupportActivity context, final ClickListener clickListener, List<Sku> skuBeanList, String priceSection, Boolean isPromotion, String productName, String productImg) {
        this.view = LayoutInflater.from(context).inflate(R.layout.popupwindow_buy, null);
        this.skuBeanList = skuBeanList;
        this.priceSection = priceSection;
        this.isPromotion = isPromotion;
        sku = view.findViewById(R.id.sku);
        product_img = view.findViewById(R.id.product_img);
        product_name = view.findViewById(R.id.product_name);
        price_hm = view.findViewById(R.id.price_hm);
        amount_view = view.findViewById(R.id.amount_view);
        stock_num = view.findViewById(R.id.stock_num);
        submit_btn = view.findViewById(R.id.submit_btn);
        popClose = view.findViewById(R.id.pop_buy_close);
        choiceLinearLayout = view.findViewById(R.id.choice_linearLayout);
        add_cart = view.findViewById(R.id.add_cart);
        buy_now = view.findViewById(R.id.buy_now);
        // Types 1 and 2 show the single submit button, whose action then depends on buyType; type
        // 3 shows the add-to-cart and buy-now pair instead. Any other value leaves the layout's
        // own visibility.
        switch (buyType) {
            case 1: //加入购物车 的显示
                submit_btn.setVisibility(View.VISIBLE);
                choiceLinearLayout.setVisibility(View.GONE);
                break;
            case 2: // 立即购买 的显示
                submit_btn.setVisibility(View.VISIBLE);
                choiceLinearLayout.setVisibility(View.GONE);
                break;
            case 3: //通用的显示
                submit_btn.setVisibility(View.GONE);
                choiceLinearLayout.setVisibility(View.VISIBLE);
                break;
        }

        // 设置默认
        amount_view.setAmount(1);
        product_name.setText(productName);
        MyImageLoader.getInstance().displayImage(context,productImg,product_img,R.drawable.default300);
        price_hm.setText(priceSection);
        // Installs the SKU listener and supplies the SKU list; the button handlers below rely on
        // the fields that listener maintains.
        setUpSkuSelector();
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a chosen SKU, a quantity of at least 1, then nonzero stock.
                // The first failure shows a toast and keeps the popup open.
                if (TextUtils.isEmpty(skuProductId)) {
                    ToastUtils.showShortToast("请选择商品规格");
                } else if (amount_view.getAmount() < 1) {
                    ToastUtils.showShortToast("数量不能为空");
                } else if (stocks == 0) {
                    ToastUtils.showShortToast("库存不足");
                } else {
                    dismiss();
                    // buyType 3 cannot reach this branch, because its submit button is hidden.
                    if(buyType == 2){
                        clickListener.onBuy(skuProductId, attributeStr, amount_view.getAmount(), price);
                    }else if(buyType == 1){
                        clickListener.onAddCart(skuProductId, amount_view.getAmount());
                    }
                }
            }
        });

        /**
         * 通购买模式的按钮
         */
        add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(skuProductId)) {
                    ToastUtils.showShortToast("请选择商品规格");
                } else if (amount_view.getAmount() < 1) {
                    ToastUtils.showShortToast("数量不能为空");
                } else if (stocks == 0) {
                    ToastUtils.showShortToast("库存不足");
                } else {
                    dismiss();
                    clickListener.onAddCart(skuProductId, amount_view.getAmount());
                }
            }
        });

        buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(skuProductId)) {
                    ToastUtils.showShortToast("请选择商品规格");
                } else if (amount_view.getAmount() < 1) {
                    ToastUtils.showShortToast("数量不能为空");
                } else if (stocks == 0) {
                    ToastUtils.showShortToast("库存不足");
                } else {
                    dismiss();
                    clickListener.onBuy(skuProductId, attributeStr, amount_view.getAmount(), price);
                }
            }
        });


        // 添加点击监听器
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top of the buy_main panel dismisses; e.g. with its top at
                // 600 px, a release at y = 200 closes the popup. Every touch on the root is
                // consumed.
                int height = view.findViewById(R.id.buy_main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // 设置视图
        setContentView(this.view);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置弹出窗体的背景（黑色半透明背景）
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Every dismiss(), including those in the button handlers, reaches clickListener.onDismiss
        // through this listener.
        setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clickListener.onDismiss();
            }
        });
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.take_photo_anim_bottom);
    }

    /**
     * Adapter for attribute groups: each row shows a group name and a tag flow of that group's
     * values.
     */
    class MyAdapter extends BaseQuickAdapter<AttributeResponse, BaseViewHolder> {
        public MyAdapter(Integer layoutResId, List<AttributeResponse> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AttributeResponse item) {
            helper.setText(R.id.attribute_name, item.getFuName());
            TagFlowLayout tagFlowLayout = helper.getView(R.id.attribute_tagFlowLayout);
            List<AttributeResponse.AdvertisementsBean> advertisementsBeen = item.getAdvertisementsBeen();
            tagFlowLayout.setAdapter(new TagAdapter<AttributeResponse.AdvertisementsBean>(advertisementsBeen) {
                @Override
                public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, AttributeResponse.AdvertisementsBean advertisementsBean) {
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_select,
                            tagFlowLayout, false);
                    tv.setBackgroundResource(R.drawable.bg_residence_checked);
                    tv.setText(advertisementsBean.getChindName());
                    return tv;
                }
            });


            // Allows at most one selected tag per group; the click listener returns true for every
            // tag click.
            tagFlowLayout.setMaxSelectCount(1);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, com.zhy.view.flowlayout.FlowLayout parent) {
                    return true;
                }
            });
        }
    }


    /**
     * Wires the SKU view's callbacks to the shared selection fields, then hands over the SKU list
     * once the listener is in place.
     */
    private void setUpSkuSelector() {
        sku.setListener(new OnSkuListener() {
            @Override
            public void onUnselect(SkuAttribute skuAttributes) {
                // Restores every selection field to its reset value and puts the price range back,
                // so the buttons again refuse to proceed.
                skuProductId = "";
                stocks = 0;
                attributeStr.clear();
                price = -0.1;
                price_hm.setText(priceSection);
                stock_num.setText("请选择商品规格");
            }

            @Override
            public void onOnlySelect(Sku sku) {
                //设置库存
                stock_num.setText("（库存 " + sku.getStock() + " 件）");
                //设置价格
                if(isPromotion){
                    // With a promotion, the price comes from priceSection rather than from the
                    // SKU; e.g. priceSection "99.00" gives a price of 99.0 for any SKU.
                    price = Double.parseDouble(priceSection);
                    price_hm.setText("￥" + DecimalUtils.monthMoney(priceSection));
                }else {
                    price = sku.getDiscountPrice();
                    price_hm.setText("￥" + DecimalUtils.monthMoney(sku.getDiscountPrice()));
                }

                //商品id
                skuProductId = sku.getSkuProductId();
                stocks = sku.getStock();
                attributeStr.clear();
                // Builds one entry per attribute using a full-width colon, e.g. key Color and
                // value Red give "Color：Red".
                if (sku.getAttributes() != null && sku.getAttributes().size() > 0) {
                    for (SkuAttribute skuAttribute : sku.getAttributes()) {
                        attributeStr.add(skuAttribute.getKey().concat("：" + skuAttribute.getValue()));
                    }
                }
                // The quantity goes back to 1, and its upper bound becomes this SKU's stock.
                amount_view.setAmount(1);
                amount_view.setGoods_storage(sku.getStock());
            }

            @Override
            public void onSelect(SkuAttribute skuAttributes) {
            }

            @Override
            public void onSkuSelected(Sku sku) {
                List<SkuAttribute> attributes = sku.getAttributes();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < attributes.size(); i++) {
                    if (i != 0) {
                        builder.append("  ");
                    }
                    SkuAttribute attribute = attributes.get(i);
                    builder.append(attribute.getKey());
                    builder.append(":");
                    builder.append(attribute.getValue());
                }

                //设置库存
                stock_num.setText("（库存 " + sku.getStock() + " 件）");
                //设置价格
                if(isPromotion){
                    // Same price rule as onOnlySelect: the promotion price from priceSection,
                    // otherwise the SKU's discount price.
                    price = Double.parseDouble(priceSection);
                    price_hm.setText("￥" + DecimalUtils.monthMoney(priceSection));
                }else {
                    price = sku.getDiscountPrice();
                    price_hm.setText("￥" + DecimalUtils.monthMoney(sku.getDiscountPrice()));
                }

                //商品id
                skuProductId = sku.getSkuProductId();
                // The rest mirrors onOnlySelect, so both selection paths leave the fields in the
                // same state.
                stocks = sku.getStock();
                attributeStr.clear();
                if (sku.getAttributes() != null && sku.getAttributes().size() > 0) {
                    for (SkuAttribute skuAttribute : sku.getAttributes()) {
                        attributeStr.add(skuAttribute.getKey().concat("：" + skuAttribute.getValue()));
                    }
                }
                amount_view.setAmount(1);
                amount_view.setGoods_storage(sku.getStock());
            }


        });
        sku.setSkuList(skuBeanList);
    }

}
