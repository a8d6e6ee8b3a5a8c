/*
 * A product purchase sheet: it shows the product's name, image and price text, lets the user pick
 * a SKU and a quantity, then reports a purchase or a cart add to the caller. The SKU listener
 * installed in setUpSkuSelector writes the selection fields (skuProductId, stocks, price,
 * hmcoinPrice, attributeStr), and the three button handlers read them, checking in order that a
 * SKU is picked, the amount is at least 1 and stock is non-zero. The type argument picks which
 * buttons appear. Every dismissal, from any path, is reported through ClickListener.onDismiss.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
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
import com.braveno.app.android.entityM.ProductDetailResponse;
import com.braveno.app.android.view.AmountView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class BuyPopupWindow extends PopupWindow {
    private TextView popClose;
    private AmountView amount_view;
    private TextView submit_btn;
    private TextView add_cart;
    private TextView buy_now;
    private View view;
    /**
     * -0.1 marks "no SKU chosen"; onUnselect restores it.
     */
    private double price = -0.1;
    /**
     * Set from the chosen SKU together with price and handed to onBuy as its last argument.
     */
    private double hmcoinPrice;
    private SkuSelectScrollView sku;
    private ImageView product_img;
    private TextView price_hm;
    private TextView stock_num;
    private TextView product_name;
    private LinearLayout choiceLinearLayout;
    /**
     * -1 means no SKU is selected; every confirm button refuses to proceed while it holds.
     */
    private int skuProductId = -1;
    /**
     * Zero blocks confirmation with a stock toast, both before any selection and for a sold-out
     * SKU.
     */
    private int stocks = 0;
    /**
     * Holds one "key：value" line per attribute of the chosen SKU, rebuilt on each selection and
     * passed to onBuy.
     */
    private List<String> attributeStr = new ArrayList<>();
    /**
     * Unboxed inside the SKU callbacks, so a null value would throw when a SKU is chosen.
     */
    private Boolean isPromotion;
    /**
     * Caller-supplied price text shown until a SKU is chosen and shown again after deselection.
     */
    private String priceSection;
    ProductDetailResponse productDetail;

    /**
     * type 1 and 2 show the single submit button; 3 shows the cart and buy pair instead; any other
     * value leaves the layout's own visibility.
     */
    public BuyPopupWindow(final int type, final SupportActivity mContext, final ClickListener clickListener, ProductDetailResponse productDetail, String priceSection, Boolean isPromotion) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_buy, null);
        this.productDetail = productDetail;
        this.priceSection = priceSection;
        // These fields must be set before setUpSkuSelector, which reads productDetail,
        // isPromotion and priceSection.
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

        switch (type) {
            case 1: //添加购物车
                submit_btn.setVisibility(View.VISIBLE);
                choiceLinearLayout.setVisibility(View.GONE);
                break;
            case 2: //立即购买
                submit_btn.setVisibility(View.VISIBLE);
                choiceLinearLayout.setVisibility(View.GONE);
                break;
            case 3: //选择规格
                submit_btn.setVisibility(View.GONE);
                choiceLinearLayout.setVisibility(View.VISIBLE);
                break;
        }

        // The quantity starts at 1 so it passes the amount check until the user changes it.
        amount_view.setAmount(1);//数量默认1件
        product_name.setText(productDetail.getProductName());
        MyImageLoader.getInstance().displayImage(mContext, productDetail.getListPictureURL(), product_img, R.drawable.default300);
        //老会员价格   普通会员价格
        price_hm.setText(priceSection);
        // Runs after every view lookup and the field assignments above, since its callbacks write
        // to price_hm, stock_num and amount_view.
        setUpSkuSelector();

        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and the first failure shows its toast and keeps the
                // popup open: an unselected SKU wins over an empty amount, which wins over zero
                // stock.
                if (skuProductId == -1) {
                    ToastUtils.showShortToast("请选择商品规格");
                } else if (amount_view.getAmount() < 1) {
                    ToastUtils.showShortToast("数量不能为空");
                } else if (stocks == 0) {
                    ToastUtils.showShortToast("库存不足");
                } else {
                    // Dismissing first closes the sheet no matter what the callback does, and it
                    // also triggers the dismiss listener set below.
                    BuyPopupWindow.this.dismiss();
                    // Only types 1 and 2 show this button; for any other type it would dismiss
                    // without a callback.
                    if (type == 2) {
                        // Positional mapping: price fills oldPrice and hmcoinPrice fills newPrice.
                        clickListener.onBuy(String.valueOf(skuProductId), attributeStr, amount_view.getAmount(), price, hmcoinPrice);
                    } else if (type == 1) {
                        clickListener.onAddCart(String.valueOf(skuProductId), amount_view.getAmount());
                    }
                }
            }
        });

        // The add-to-cart button of the type 3 pair runs the same checks as submit, then always
        // adds to the cart.
        add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skuProductId == -1) {
                    ToastUtils.showShortToast("请选择商品规格");
                } else if (amount_view.getAmount() < 1) {
                    ToastUtils.showShortToast("数量不能为空");
                } else if (stocks == 0) {
                    ToastUtils.showShortToast("库存不足");
                } else {
                    BuyPopupWindow.this.dismiss();
                    clickListener.onAddCart(String.valueOf(skuProductId), amount_view.getAmount());
                }
            }
        });

        // The buy button of the type 3 pair runs the same checks, then always calls onBuy with the
        // current selection.
        buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skuProductId == -1) {
                    ToastUtils.showShortToast("请选择商品规格");
                } else if (amount_view.getAmount() < 1) {
                    ToastUtils.showShortToast("数量不能为空");
                } else if (stocks == 0) {
                    ToastUtils.showShortToast("库存不足");
                } else {
                    BuyPopupWindow.this.dismiss();
                    clickListener.onBuy(String.valueOf(skuProductId), attributeStr, amount_view.getAmount(), price, hmcoinPrice);
                }
            }
        });

        this.setOutsideTouchable(true);//外部可以点击退出
        /** 点击内容区域上方时关闭弹窗*/
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Read per touch because the block's top is 0 until layout. Example: buy_main at
                // y=400, a release at y=150 on the dimmed area dismisses.
                int height = view.findViewById(R.id.buy_main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming ACTION_DOWN is needed to receive the ACTION_UP that ends the gesture.
                return true;
            }
        });
        this.setContentView(view);//将布局加载进来

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //设置宽高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Every way of closing (close button, outside tap, touch above content, back key,
        // successful confirm) reaches clickListener.onDismiss.
        this.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clickListener.onDismiss();
            }
        });
        //设置动画
        this.setAnimationStyle(R.style.take_photo_anim_bottom);
    }

    /**
     * 选择规格
     */
    private void setUpSkuSelector() {
        // These callbacks are the only writers of the selection fields that the button handlers
        // read.
        sku.setListener(new OnSkuListener() {
            @Override
            public void onSelect(SkuAttribute selectItem) {
            }

            @Override
            public void onUnselect(SkuAttribute unselectAttr) {
                // Resets every selection field to its initial value, so all confirm buttons fall
                // back to the "select spec" toast.
                skuProductId = -1;
                stocks = 0;
                attributeStr.clear();
                price = -0.1;
                price_hm.setText(priceSection);
                stock_num.setText("请选择商品规格");
            }

            @Override
            public void onOnlySelect(Sku selectSku) {
                // Applies the same updates as onSkuSelected, without building the attribute
                // summary string.
                stock_num.setText("（库存 " + selectSku.getStock() + " 件）");
                if (isPromotion) {
                    price = selectSku.getDiscountPrice();
                    hmcoinPrice = selectSku.getHmcoinPrice();
                    price_hm.setText("￥" + selectSku.getDiscountPrice());
                } else {
                    price = selectSku.getDiscountPrice();
                    hmcoinPrice = selectSku.getHmcoinPrice();
                    price_hm.setText("￥" + selectSku.getDiscountPrice());
                }
                // The id arrives as a String and is parsed to int; a non-numeric id throws
                // NumberFormatException.
                skuProductId = Integer.parseInt(selectSku.getSkuProductId());
                stocks = selectSku.getStock();
                // Cleared before refilling so switching SKUs never keeps the previous SKU's
                // attribute lines.
                attributeStr.clear();
                if (selectSku.getAttributes() != null && selectSku.getAttributes().size() > 0) {
                    for (SkuAttribute attribute : selectSku.getAttributes()) {
                        // Example: key "Color" with value "Red" adds the line "Color：Red".
                        attributeStr.add(attribute.getKey().concat("：" + attribute.getValue()));
                    }
                }
                // Any quantity entered for an earlier SKU is reset to 1 and the new SKU's stock is
                // passed on.
                amount_view.setAmount(1);
                amount_view.setGoods_storage(selectSku.getStock());
            }

            @Override
            public void onSkuSelected(Sku selectSku) {
                // Unlike the null check further down, this loop calls size() on the list directly,
                // so it expects a non-null attribute list.
                List<SkuAttribute> attributes = selectSku.getAttributes();

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < attributes.size(); i++) {
                    if (i != 0) {
                        // Two spaces separate entries, e.g. "Color:Red  Size:L".
                        builder.append("  ");
                    }
                    SkuAttribute currentAttribute = attributes.get(i);
                    builder.append(currentAttribute.getKey());
                    builder.append(":");
                    builder.append(currentAttribute.getValue());
                }

                stock_num.setText("（库存 " + selectSku.getStock() + " 件）");
                if (isPromotion) {
                    price = selectSku.getDiscountPrice();
                    hmcoinPrice = selectSku.getHmcoinPrice();
                    price_hm.setText("￥" + selectSku.getDiscountPrice());
                } else {
                    price = selectSku.getDiscountPrice();
                    hmcoinPrice = selectSku.getHmcoinPrice();
                    price_hm.setText("￥" + selectSku.getDiscountPrice());
                }
                skuProductId = Integer.parseInt(selectSku.getSkuProductId());
                stocks = selectSku.getStock();
                attributeStr.clear();
                if (selectSku.getAttributes() != null && selectSku.getAttributes().size() > 0) {
                    for (SkuAttribute attribute : selectSku.getAttributes()) {
                        attributeStr.add(attribute.getKey().concat("：" + attribute.getValue()));
                    }
                }
                amount_view.setAmount(1);
                amount_view.setGoods_storage(selectSku.getStock());
            }
        });

        // Hands the product's SKUs to the selector after its listener is in place.
        sku.setSkuList(productDetail.getProductSkus());
    }

    /**
     * Renders one row per AttributeResponse: its name plus a tag flow of its child names, one of
     * which can be selected.
     */
    class MyAdapter extends BaseQuickAdapter<AttributeResponse, BaseViewHolder> {

        public MyAdapter(Integer layoutResId, List<AttributeResponse> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AttributeResponse attributeResponses) {
            helper.setText(R.id.attribute_name, attributeResponses.getFuName());
            final TagFlowLayout tagFlowLayout = (TagFlowLayout) helper.getView(R.id.attribute_tagFlowLayout);
            final List<AttributeResponse.AdvertisementsBean> advertisementsBeen = attributeResponses.getAdvertisementsBeen();
            tagFlowLayout.setAdapter(new TagAdapter<AttributeResponse.AdvertisementsBean>(advertisementsBeen) {
                @Override
                public View getView(FlowLayout parent, int position, AttributeResponse.AdvertisementsBean o) {
                    // mContext here is the context inherited from the adapter base class.
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_select, tagFlowLayout, false);
                    tv.setBackgroundResource(R.drawable.bg_residence_checked);
                    tv.setText(o.getChindName());
                    return tv;
                }
            });

            // Limits each attribute row to one selected tag at a time.
            tagFlowLayout.setMaxSelectCount(1);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    return true;
                }
            });
        }
    }

    /**
     * The caller's hooks for the two purchase actions and for every dismissal of the sheet.
     */
    public interface ClickListener {
        void onBuy(String productSkuId, List<String> attributeStr, int amount, double oldPrice, double newPrice);

        void onAddCart(String productSkuId, int amount);

        void onDismiss();
    }
}
