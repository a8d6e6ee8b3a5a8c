/*
 * Shows a popup where the user picks one SKU of a product and changes how many of it sit in a
 * shared cart. The constructor turns the product's SKU list into Sku objects for a
 * SkuSelectScrollView, whose selection callbacks set skuProductId, stock, price and the visibility
 * of the add/remove row. The add and remove buttons map skuProductId back to an index in the
 * product's SKU list, then calculate edits the cart object passed in by the caller and that SKU's
 * quantity, and recomputes cart totals. The caller's ClickListener then receives the new count and
 * the dismissal. The cart and product objects are changed in place, so the caller sees every
 * change.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.entityM.AttributeResponse;
import com.braveno.app.android.entityM.Dish2;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.utils.DecimalUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class SkuPopupWindow extends PopupWindow {

    private View view;
    private ImageView right_dish_add_iv;
    private ImageView right_dish_remove_iv;
    private TextView right_dish_account;
    private LinearLayout operator_linearLayout;
    private TextView popClose;

    private TextView price_hm;
    private TextView stock_num;
    private Dish2 productDetail;
    private String priceSection;
    private SkuSelectScrollView sku;
    private NewCartDataBean shopCart;
    private String shopId;
    private String shopName;
    /**
     * Set to -0.1 while no SKU is selected and to the selected SKU's discount price after a
     * selection.
     */
    private double price = -0.1;
    /**
     * Id of the selected SKU, or -1 when none is selected; every button handler starts from this
     * value.
     */
    private int skuProductId = -1;
    private int stocks=0;
    /**
     * Holds one "key：value" entry per attribute of the selected SKU and is emptied on each new
     * selection or unselect.
     */
    private List<String> attributeStr=new ArrayList<>();
    public SkuPopupWindow(final SupportActivity activity, ClickListener clickListener, final Dish2 d, final String priceSection
            , NewCartDataBean shopCart, String shopId, String shopName) {
        // Inflated with a null parent; the popup's own width and height set below decide its size.
        view = LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_sku, null);
        this.productDetail = d;
        this.priceSection = priceSection;
        this.shopCart = shopCart;
        this.shopId = shopId;
        this.shopName = shopName;

        sku = (SkuSelectScrollView) view.findViewById(R.id.sku);
        price_hm = (TextView) view.findViewById(R.id.price_hm);
        stock_num = (TextView) view.findViewById(R.id.stock_num);
        right_dish_remove_iv = (ImageView) view.findViewById(R.id.right_dish_remove);
        right_dish_add_iv = (ImageView) view.findViewById(R.id.right_dish_add);
        right_dish_account = (TextView) view.findViewById(R.id.right_dish_account);
        operator_linearLayout = (LinearLayout) view.findViewById(R.id.operator_linearLayout);
        popClose = (TextView) view.findViewById(R.id.pop_buy_close);

        // The product name sits in the close view, so tapping the title dismisses the popup.
        popClose.setText(d.getProductName());
        price_hm.setText(priceSection);
        // Runs before the first visibility check below, so a selection made while the SKU list is
        // loaded already counts there.
        setUpSkuSelector();

        popClose.setOnClickListener(listener -> dismiss());
        // This runs after setUpSkuSelector has installed the listener that can set
        // skuProductId, so the operator row matches the current selection.
        if (skuProductId != -1) {
            skuIdNotNull();
        } else {
            skuIdNull();
        }

        right_dish_add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position is -1 when no SKU matches skuProductId, and calculate then returns
                // false, so nothing below runs.
                int position=getSkuPosition();
                if(calculate(getSkuPosition(),1)){
                    // Read back from the product's SKU entry, which calculate has just set to the
                    // new cart quantity.
                    int account=getSkuQuantity(position);
                    right_dish_account.setText(account + "");
                    // A count of 1 means the item was just added from zero, so the remove button
                    // and count reappear.
                    if (account == 1) {
                        right_dish_remove_iv.setVisibility(View.VISIBLE);
                        right_dish_account.setVisibility(View.VISIBLE);
                    }
                    // The position passed is always 0; only the count and the SKU id carry
                    // information.
                    if(clickListener!=null){
                        clickListener.add(v,0,account,String.valueOf(skuProductId));
                    }
                }
            }
        });
        right_dish_remove_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=getSkuPosition();
                // False when there is no selection or the cart holds none of this SKU, so nothing
                // changes then.
                if(calculate(position,-1)){
                    int i = getSkuQuantity(position);
                    right_dish_account.setText(i + "");
                    // At zero the cart item has been removed, so the remove button and count are
                    // hidden again.
                    if (i <= 0) {
                        right_dish_remove_iv.setVisibility(View.GONE);
                        right_dish_account.setVisibility(View.GONE);
                    }
                    if(clickListener!=null){
                        clickListener.remove(v,0,i,String.valueOf(skuProductId));
                    }
                }
            }
        });

        this.setOutsideTouchable(true);
        // Dismiss when the touch is released above the content area
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is relative to the root view, so a touch at a smaller y lies in the empty
                // band above the content.
                int height = view.findViewById(R.id.buy_main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch on the root, so only the release above the content has an
                // effect.
                return true;
            }
        });
        this.setContentView(view);
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Integer arithmetic: on a 1080×1920 screen the popup is 960 high and 925 wide (6480 / 7
        // rounded down).
        this.setHeight(metric.heightPixels * 1 / 2);
        this.setWidth(metric.widthPixels * 6 / 7);
        this.setFocusable(true);
        // A non-null background lets the outside-touch setting above dismiss the popup.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Lets the caller react when the popup closes, whether by the close view, the top band or
        // an outside tap.
        setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(clickListener!=null){
                    clickListener.onDismiss();
                }
            }
        });
        this.setAnimationStyle(R.style.alert_dialog);
    }

    /**
     * Returns false and changes nothing when no SKU is selected, an add finds no stock or would
     * exceed stock, or a remove finds nothing to remove. On success the cart totals
     * are recomputed.
     */
    private Boolean calculate(int position,int num){
        // Without a selected SKU or a cart there is nothing to update.
        if(position<0||shopCart==null){
            return false;
        }
        // Stock is read from the product's SKU list, not from the stocks field set by the
        // selector.
        int stocks=productDetail.getProductSkuDTOList().get(position).getStocks();
        if(num>0&&stocks<=0){
            return false;
        }
        int account=0;
        // Also installs an empty item list when the cart has none, so the add branch below can
        // append to it.
        int positionAll=getPositionAll(position);
        if(positionAll>=0){
            account=shopCart.getCartItems().get(positionAll).getQuantity();
            int j=account+num;
            // Example: stock 3 and 3 already in the cart gives j = 4, so the add is refused.
            if(num>0&&stocks<j){
                return false;
            }
            if(num==-1&&account<=0){
                return false;
            }
            // Removing the last unit drops the cart item entirely instead of keeping it with
            // quantity 0.
            if(num==-1&&account==1){
                shopCart.getCartItems().remove(positionAll);
            }else {
                shopCart.getCartItems().get(positionAll).setQuantity(j);
            }
        }else {
            // A remove for a SKU not in the cart is refused.
            if(num<0){
                return false;
            }
            // A new cart item starts with quantity num (1 for an add) and copies the SKU's id,
            // price, stock, attributes and convey value plus the product's name and main picture.
            NewCartDataBean.CartItemsBean items=new NewCartDataBean.CartItemsBean();
            items.setQuantity(num);
            items.setCartItemId(Integer.parseInt(productDetail.getProductSkuDTOList().get(position).getSkuId()));
            items.setProductName(productDetail.getProductName());
            items.setCurrentPrice(productDetail.getProductSkuDTOList().get(position).getPrice());
            items.setSkuProductId(Integer.parseInt(productDetail.getProductSkuDTOList().get(position).getSkuId()));
            items.setStocks(productDetail.getProductSkuDTOList().get(position).getStocks());
            items.setListPictureUrl(productDetail.getMainPicture());
            items.setSkus(productDetail.getProductSkuDTOList().get(position).getSkus());
            items.setConvey(productDetail.getProductSkuDTOList().get(position).getConvey());
            shopCart.getCartItems().add(items);
        }

        // account is 0 for a new item, so the SKU's quantity always ends equal to the cart
        // quantity after the change.
        productDetail.getProductSkuDTOList().get(position).setQuantity(account+num);


        // Totals are rebuilt from every cart item, not just the changed one. Example: items 2 ×
        // 12.5 and 1 × 8 give quantity 3 and price 33.
        List<NewCartDataBean.CartItemsBean> cartItems=shopCart.getCartItems();
        double price=0;
        int quantity=0;
        int j=cartItems.size();
        for(int i=0;i<j;i++){
            NewCartDataBean.CartItemsBean items = cartItems.get(i);
            quantity=quantity+ items.getQuantity();
            price = DecimalUtils.DecimalAdd(price, DecimalUtils.DecimalMultiplication(Double.valueOf(items.getCurrentPrice()) , items.getQuantity()));

        }
        shopCart.setStoreName(shopName);
        shopCart.setSupplierName(shopName);
        // A null or empty shopId gives supplier id 0.
        shopCart.setSupplierId(StringUtil.areNotEmpty(shopId)?Integer.parseInt(shopId):0);
        shopCart.setTotalPrice(price);
        shopCart.setTotalQuantity(quantity);
        return true;
    }




    /**
     * Finds the cart item for the SKU at the given position by comparing its skuId, parsed as an
     * int, with each item's skuProductId; returns -1 when absent.
     */
    private Integer getPositionAll(int position) {
        if(shopCart==null||shopCart.getCartItems()==null||!(shopCart.getCartItems().size()>0)){
            final ArrayList<NewCartDataBean.CartItemsBean> items = new ArrayList<>();
            shopCart.setCartItems(items);
            return -1;
        }
        for (int i = 0; i < shopCart.getCartItems().size(); i++) {
            // Integer.parseInt throws NumberFormatException if the skuId is not a whole number.
            if (Integer.parseInt(productDetail.getProductSkuDTOList().get(position).getSkuId()) == shopCart.getCartItems().get(i).getSkuProductId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space in the layout, so the popup does not jump
     * when a SKU is unselected.
     */
    private void skuIdNull(){
        operator_linearLayout.setVisibility(View.INVISIBLE);
    }
    /**
     * Shows the add/remove row and shows the remove button and count only when the cart already
     * holds some of the selected SKU.
     */
    private void skuIdNotNull(){
        operator_linearLayout.setVisibility(View.VISIBLE);
        final int position=getSkuPosition();
        int account=getSkuQuantity(position);
        right_dish_account.setText(account + "");
        if (account <= 0) {
            right_dish_remove_iv.setVisibility(View.GONE);
            right_dish_account.setVisibility(View.GONE);
        } else {
            right_dish_remove_iv.setVisibility(View.VISIBLE);
            right_dish_account.setVisibility(View.VISIBLE);
        }
    }

    private void setUpSkuSelector() {
        // Installed before setSkuList so callbacks fired while the list loads already reach this
        // listener.
        sku.setListener(new OnSkuListener() {
            @Override
            public void onSelect(SkuAttribute skuAttribute) {
            }

            @Override
            public void onUnselect(SkuAttribute skuAttribute) {
                // Unselecting resets every selection field to its "nothing chosen" value and
                // restores the price range text.
                skuProductId=-1;
                stocks=0;
                attributeStr.clear();
                price=-0.1;
                price_hm.setText(priceSection);
                stock_num.setText("请选择商品规格");
                skuIdNull();
            }

            @Override
            public void onSkuSelected(Sku sku) {
                List<SkuAttribute> attributes = sku.getAttributes();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < attributes.size(); i++) {
                    if (i != 0) {
                        builder.append("  ");
                    }
                    SkuAttribute skuAttribute = attributes.get(i);
                    builder.append(skuAttribute.getKey()).append(":").append(skuAttribute.getValue());
                }
                // The stock label and price now show the chosen SKU instead of the price range.
                stock_num.setText("（库存 " + sku.getStock() + " 件）");
                price=sku.getDiscountPrice();
                price_hm.setText("￥" + sku.getDiscountPrice());

                // Throws NumberFormatException if the SKU id is not numeric.
                skuProductId =Integer.parseInt(sku.getSkuProductId());
                stocks = sku.getStock();
                attributeStr.clear();
                if(sku.getAttributes()!=null&&sku.getAttributes().size()>0){
                    for(SkuAttribute skuAttribute:sku.getAttributes()){
                        attributeStr.add(skuAttribute.getKey().concat("："+skuAttribute.getValue()));
                    }
                }
                skuIdNotNull();
            }

            @Override
            public void onOnlySelect(Sku sku) {
                // Updates the same selection state as onSkuSelected but does not touch the
                // add/remove row's visibility.
                stock_num.setText("（库存 " + sku.getStock() + " 件）");
                price=sku.getDiscountPrice();
                price_hm.setText( "￥" + sku.getDiscountPrice());
                skuProductId=Integer.parseInt(sku.getSkuProductId());
                stocks = sku.getStock();
                attributeStr.clear();
                if(sku.getAttributes()!=null&&sku.getAttributes().size()>0){
                    for(SkuAttribute skuAttribute:sku.getAttributes()){
                        attributeStr.add(skuAttribute.getKey().concat("："+skuAttribute.getValue()));
                    }
                }
            }
        });
        // Each product SKU becomes one Sku, with its price used as the discount price and its skus
        // list as the attributes.
        List<Sku> skuList = new ArrayList<>();
        List<Dish2.ProductSkuDTOListBean> productSkuDTOList = productDetail.getProductSkuDTOList();
        for(Dish2.ProductSkuDTOListBean d:productSkuDTOList){
           Sku e= new Sku();
           e.setDiscountPrice(d.getPrice());
           e.setSkuProductId(d.getSkuId());
           e.setStock(d.getStocks());
           e.setAttributes(d.getSkus());
           skuList.add(e);
        }
        sku.setSkuList(skuList);
    }

    /**
     * Compares skuProductId in decimal text with each skuId; for example 105 matches "105" but not
     * "0105". Returns -1 when nothing matches.
     */
    private int getSkuPosition() {
        for(int i=0;i<productDetail.getProductSkuDTOList().size();i++){
            if (String.valueOf(skuProductId).equals(productDetail.getProductSkuDTOList().get(i).getSkuId())) {
                return i;
            }
        }
        return -1;
    }
    /**
     * The position must be valid; -1 makes List.get throw IndexOutOfBoundsException.
     */
    private int getSkuQuantity(int position) {
        return productDetail.getProductSkuDTOList().get(position).getQuantity();
    }
    private int getSkuStocks(int position) {
        return productDetail.getProductSkuDTOList().get(position).getStocks();
    }

    /**
     * Callbacks to the popup's creator; account is the new quantity of the SKU in the cart and
     * shopCartGoodsId is the SKU id as a string.
     */
    public interface ClickListener {
        void add(View view, int position, int account, String shopCartGoodsId);
        void remove(View view, int position, int account, String shopCartGoodsId);
        void onDismiss();
    }

    /**
     * List adapter that shows one attribute group per row: its name plus a flow layout of its
     * child values as tags.
     */
    class MyAdapter extends BaseQuickAdapter<AttributeResponse,BaseViewHolder>{


        public MyAdapter(Integer layoutResId, List<AttributeResponse> data) {
            super(layoutResId,data);
        }

        @Override
        protected void convert( BaseViewHolder helper,AttributeResponse item) {
            helper.setText(R.id.attribute_name,item.getFuName());
            TagFlowLayout tagFlowLayout=helper.getView(R.id.attribute_tagFlowLayout);
            List<AttributeResponse.AdvertisementsBean> advertisementsBeen=item.getAdvertisementsBeen();
            // Each tag is a TextView inflated into the row's TagFlowLayout with the checked
            // background and the child name.
            TagAdapter tagAdapter=new TagAdapter<AttributeResponse.AdvertisementsBean>(advertisementsBeen) {
                @Override
                public View getView(FlowLayout parent, int position, AttributeResponse.AdvertisementsBean bean) {
                    TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_select, tagFlowLayout, false);
                    textView.setBackgroundResource(R.drawable.bg_residence_checked);
                    textView.setText(bean.getChindName());
                    return textView;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
            // At most one tag per group can be selected at a time.
            tagFlowLayout.setMaxSelectCount(1);
            // Returning true marks the tap as handled.
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    return true;
                }
            });

        }
    }



}
