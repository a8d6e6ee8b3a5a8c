/*
 * Drives the right-hand list of a shop menu screen, where category headers and their dishes share
 * one flat RecyclerView position space: each category takes one header position followed by one
 * position per dish. getItemViewType, getDishByPosition and the other lookups walk the category
 * list, subtracting each block's size to map a flat position to a category or a dish. The add and
 * remove buttons call calculate, which updates the shared NewCartDataBean and the quantity of the
 * dish's first SKU and recomputes the cart totals. The row is then rebound and the change is
 * reported to the ShopCartImp listener.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.entityM.Dish2;
import com.braveno.app.android.entityM.HungryDetails;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.fragment.imp.ShopCartImp;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class RightDishAdapter extends RecyclerView.Adapter {

    /**
     * View type codes; getItemViewType only produces the menu and dish codes, and
     * onCreateViewHolder treats any code other than the menu code as a dish.
     */
    private final int MENU_TYPE = 0;
    private final int DISH_TYPE = 1;
    private final int HEAD_TYPE = 2;

    /**
     * Cart shared with the hosting screen; calculate edits its item list and totals in place, and
     * setShopCart swaps in another cart.
     */
    private NewCartDataBean shopCart;

    private Context mContext;
    private ArrayList<HungryDetails.CatalogDTOListBean> mMenuList;
    /**
     * Total flat positions, computed once in the constructor, so a change in category or dish
     * counts needs a new adapter.
     */
    private int mItemCount;
    private ShopCartImp shopCartImp;

    private String shopId;
    private String shopName;

    public RightDishAdapter(Context context, ArrayList<HungryDetails.CatalogDTOListBean> menuList,NewCartDataBean shopCart,String shopId,String shopName) {

        mContext = context;
        mMenuList = menuList;

        // Calculate item itemCount.
        mItemCount = menuList.size();
        this.shopCart=shopCart;
        this.shopId=shopId;
        this.shopName=shopName;
        // Adds one position per dish to the one per category: categories of 2 and 3 dishes give 2
        // + 5 = 7 positions.
        for (HungryDetails.CatalogDTOListBean menu : menuList) {
            mItemCount += menu.getProductListDTOList().size();
        }
    }

    /**
     * Replaces the cart used by later calculate calls; rows are not rebound here.
     */
    public void setShopCart(NewCartDataBean shopCart) {
        this.shopCart = shopCart;
    }

    /**
     * A header sits at 0, and each next header sits at the previous start plus that category's
     * dish count plus one. With categories of 2 and 3 dishes, headers are at 0 and 3 and every
     * other position is a dish.
     */
    @Override
    public int getItemViewType(int position) {
        int menuItemPositionStart = 0;
        for (HungryDetails.CatalogDTOListBean menu : mMenuList) {
            if (position == menuItemPositionStart) {
                return MENU_TYPE;
            }
            menuItemPositionStart += menu.getProductListDTOList().size()+1;
        }
        return DISH_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == MENU_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.right_menu_item, viewGroup, false);
            return new MenuViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.right_dish_item, viewGroup, false);
            return new DishViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The view type is recomputed rather than the holder class checked, so the cast below
        // matches the holder that onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);
        if (viewType == MENU_TYPE) {
            MenuViewHolder myHolder = (MenuViewHolder) holder;
            if (myHolder != null) {
                myHolder.right_menu_title.setText(getMenuByPosition(position).getCategoryName());
                // The flat position is stored as text in the row layout's content description.
                myHolder.right_menu_layout.setContentDescription("" + position);
            }
        } else {
            DishViewHolder myHolder = (DishViewHolder) holder;
            if (myHolder != null) {
                // 初始数据设定
                final Dish2 dish = getDishByPosition(position);
                myHolder.right_dish_name_tv.setText(dish.getProductName());
                myHolder.right_dish_price_tv.setText("" + dish.getDiscountPrice());
                myHolder.right_dish_layout.setContentDescription("" + position);
                myHolder.right_dish_describe.setText(dish.getDescription());
                MyImageLoader.getInstance().displayFilletImage(mContext,dish.getMainPicture(),myHolder.right_dish_image);


                // The first SKU's quantity is captured at bind time, and the add and remove
                // handlers report it plus or minus one. notifyItemChanged rebinds the row after
                // each accepted change, so the next click reads the updated quantity.
                final int finalCount = dish.getProductSkuDTOList().get(0).getQuantity();

                // A zero or negative quantity hides the minus button and the count, leaving only
                // the plus button.
                if (finalCount <= 0){
                    myHolder.right_dish_remove_iv.setVisibility(View.GONE);
                    myHolder.right_dish_account_tv.setVisibility(View.GONE);
                }else {
                    myHolder.right_dish_remove_iv.setVisibility(View.VISIBLE);
                    myHolder.right_dish_account_tv.setVisibility(View.VISIBLE);
                    myHolder.right_dish_account_tv.setText(finalCount + "");
                }

                // Dishes with more than one SKU show the specifications button in place of the
                // plus and minus controls, which act only on the first SKU.
                if (dish.getProductSkuDTOList()!=null&&dish.getProductSkuDTOList().size()>1){
                    myHolder.specifications_btn.setVisibility(View.VISIBLE);
                    myHolder.operator_linearLayout.setVisibility(View.GONE);
                }else {
                    myHolder.specifications_btn.setVisibility(View.GONE);
                    myHolder.operator_linearLayout.setVisibility(View.VISIBLE);

                }


                myHolder.specifications_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                         // Hands the dish and its full SKU list to shopCartImp; this handler
                         // expects setShopCartImp to have been called by then.
                         shopCartImp.showSpecifications(getDishByPosition(position),dish.getProductSkuDTOList());
                    }
                });

                myHolder.right_dish_add_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is told only when calculate accepts the change, e.g. not
                        // when the stock is already used up.
                        if(calculate(position,1)){
                            notifyItemChanged(position);
                            if(shopCartImp!=null){
                                shopCartImp.add(view,position,finalCount+1,dish.getProductSkuDTOList().get(0).getSkuId());
                            }
                        }



                    }
                });

                myHolder.right_dish_remove_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(calculate(position,-1)){
                            notifyItemChanged(position);
                            if(shopCartImp!=null){
                                shopCartImp.remove(view,position,finalCount-1,dish.getProductSkuDTOList().get(0).getSkuId());
                            }
                        }


                    }
                });

            }
        }
    }

    /**
     * Applies opt (+1 or -1) to the dish at a flat position. It returns false when adding with
     * stock at or below zero, adding past stock, or removing an entry that is absent or at zero.
     * On success the cart entry and the first SKU both hold num+opt, where num is the previous
     * cart quantity or 0 for a new entry, and the totals are rebuilt. Example: with stock 3 and 2
     * in the cart, +1 gives 3, and a further +1 fails because 3 < 3+1.
     */
    private Boolean calculate(int position,int opt){
        Boolean result=false;
        Log.e("dsddsd5443","position:  "+position);
        Log.e("dsddsd5443","size:  "+mMenuList.get(0).getProductListDTOList().size());
        int remain=getStock(position);
        Log.e("dsddsd5443","remain:  "+remain);
        // Stock of zero or less rejects adding; removing is always allowed.
        if(remain>0||opt<0){

            int num=0;
            // Index of the cart entry with this dish's SKU id, or -1; when the cart has no items,
            // this call also installs an empty item list for the add below to append to.
            int positionAll=getPositionAll(position);
            if(positionAll>=0){
                num=shopCart.getCartItems().get(positionAll).getQuantity();
                if(opt>0&&remain<num+opt){
                    return result;
                }
                if(opt==-1&&num<=0){
                    return result;
                }
                // Removing the last unit deletes the cart entry instead of keeping it at zero
                // quantity.
                if(opt==-1&&num==1){
                    shopCart.getCartItems().remove(positionAll);
                }else {
                    shopCart.getCartItems().get(positionAll).setQuantity(num+opt);
                }

            }else {
                // With no cart entry there is nothing to remove; otherwise a new entry is added
                // with quantity opt, and num stays 0.
                if(opt<0){
                    return result;
                }
                getDishVoid(position,opt);
            }
            // Mirrors the new quantity onto the dish's first SKU so the next bind shows it; for a
            // new entry num is 0, so the SKU quantity becomes opt.
            getDishVoid2(position,opt,num);

            // Totals are rebuilt from every cart entry rather than adjusted: entries priced 2.5
            // with quantity 2 and 1 with quantity 1 give a total of 3 and a price of 6.0.
            List<NewCartDataBean.CartItemsBean> cartItemsBeanList=shopCart.getCartItems();
            double price=0;
            int total=0;
            for(int i=0;i<cartItemsBeanList.size();i++){
                NewCartDataBean.CartItemsBean cartItemsBean=cartItemsBeanList.get(i);
                total+=cartItemsBean.getQuantity();
                price= DecimalUtils.DecimalAdd(price, DecimalUtils.DecimalMultiplication(Double.valueOf(cartItemsBean.getCurrentPrice()),cartItemsBean.getQuantity()));
            }
            shopCart.setStoreName(shopName);
            shopCart.setSupplierName(shopName);
            // Supplier id falls back to 0 when shopId is empty; otherwise shopId must parse as an
            // int.
            shopCart.setSupplierId(StringUtil.areNotEmpty(shopId)?Integer.parseInt(shopId):0);
            shopCart.setTotalPrice(price);
            shopCart.setTotalQuantity(total);
            result=true;


        }
        return result;

    }

    /**
     * Linear search comparing the dish's parsed SKU id with each entry's SKU product id. It
     * returns -1 when there is no match, when the SKU id is null or empty (as at a header), or
     * when the cart had no items, in which case an empty list is installed.
     */
    private Integer getPositionAll(int position){
        Integer positionAll=-1;
        if(shopCart!=null&&shopCart.getCartItems()!=null&&shopCart.getCartItems().size()>0){
            for(int i=0;i<shopCart.getCartItems().size();i++){
                String skuId=getSkuId(position);

                if(StringUtil.areNotEmpty(skuId)&&Integer.parseInt(skuId)==shopCart.getCartItems().get(i).getSkuProductId()){
                    positionAll=i;
                    break;
                }
            }
        }else {
            List<NewCartDataBean.CartItemsBean> cartItems=new ArrayList<>();
            shopCart.setCartItems(cartItems);
        }

        return positionAll;
    }

    /**
     * Returns the category whose header is exactly at position, using the same walk as
     * getItemViewType, or null for dish positions.
     */
    public HungryDetails.CatalogDTOListBean getMenuByPosition(int position) {
        int menuItemPositionStart = 0;
        for (HungryDetails.CatalogDTOListBean menu : mMenuList) {
            if (position == menuItemPositionStart) {
                return menu;
            }
            menuItemPositionStart += menu.getProductListDTOList().size()+1;
        }
        return null;
    }

    /**
     * Subtracts each block size (dishes plus header) until position falls in 1..size of a
     * category, then returns dish position-1 of that category. With blocks of 2 and 3, position 5
     * becomes 2 in the second category, its second dish; header positions fall through to null.
     */
    public Dish2 getDishByPosition(int position) {
        for(HungryDetails.CatalogDTOListBean menu : mMenuList) {
            if (position > 0 && position <= menu.getProductListDTOList().size()) {
                return menu.getProductListDTOList().get(position-1);
            }
            position -= menu.getProductListDTOList().size()+1;
        }
        return null;
    }

    /**
     * Appends a new cart entry built from the dish's first SKU with quantity num; the cart item id
     * and the SKU product id are both the parsed SKU id. A header position adds nothing.
     */
    public void getDishVoid(int position,int num) {
        for(HungryDetails.CatalogDTOListBean menu : mMenuList) {
            if (position > 0 && position <= menu.getProductListDTOList().size()) {
                NewCartDataBean.CartItemsBean cartItemsBean=new NewCartDataBean.CartItemsBean();
                cartItemsBean.setQuantity(num);
                cartItemsBean.setCartItemId(Integer.parseInt((menu.getProductListDTOList().get(position-1).getProductSkuDTOList().get(0)).getSkuId()));
                cartItemsBean.setProductName(menu.getProductListDTOList().get(position-1).getProductName());
                cartItemsBean.setCurrentPrice(menu.getProductListDTOList().get(position-1).getProductSkuDTOList().get(0).getPrice());
                cartItemsBean.setSkuProductId(Integer.parseInt((menu.getProductListDTOList().get(position-1).getProductSkuDTOList().get(0)).getSkuId()));
                cartItemsBean.setStocks(menu.getProductListDTOList().get(position-1).getProductSkuDTOList().get(0).getStocks());
                cartItemsBean.setListPictureUrl(menu.getProductListDTOList().get(position-1).getMainPicture());
                cartItemsBean.setSkus(menu.getProductListDTOList().get(position-1).getProductSkuDTOList().get(0).getSkus());

                Log.e("mettre::::","convey:2222:::"+menu.getProductListDTOList().get(position-1).getConvey());
                cartItemsBean.setConvey(menu.getProductListDTOList().get(position-1).getConvey());


                shopCart.getCartItems().add(cartItemsBean);
                return;
            }
            position -= menu.getProductListDTOList().size()+1;
        }
    }

    /**
     * Sets the dish's first SKU quantity to old + num, e.g. old 2 and num -1 give 1.
     */
    public void getDishVoid2(int position,int num,int old) {
        for(HungryDetails.CatalogDTOListBean menu : mMenuList) {
            if (position > 0 && position <= menu.getProductListDTOList().size()) {
                (menu.getProductListDTOList().get(position-1).getProductSkuDTOList().get(0)).setQuantity(old+num);
                return;
            }
            position -= menu.getProductListDTOList().size()+1;
        }
    }

    /**
     * Stock of the dish's first SKU, or 0 for a header, which makes calculate reject additions
     * there.
     */
    public int getStock(int position) {
        for(HungryDetails.CatalogDTOListBean menu : mMenuList) {
            if (position > 0 && position <= menu.getProductListDTOList().size()) {
                return (menu.getProductListDTOList().get(position-1).getProductSkuDTOList().get(0).getStocks());
            }
            position -= menu.getProductListDTOList().size()+1;
        }
        return 0;
    }

    /**
     * First SKU id of the dish at position, or null for headers.
     */
    public String getSkuId(int position) {
        for(HungryDetails.CatalogDTOListBean menu : mMenuList) {
            if (position > 0 && position <= menu.getProductListDTOList().size()) {
                return (menu.getProductListDTOList().get(position-1).getProductSkuDTOList().get(0).getSkuId());
            }
            position -= menu.getProductListDTOList().size()+1;
        }
        return null;
    }


    /**
     * Unlike getMenuByPosition, it returns the owning category for a dish position as well as for
     * the header. With blocks of 2 and 3, position 4 becomes 1 in the second category, and
     * position 3 becomes 0 there.
     */
    public HungryDetails.CatalogDTOListBean getMenuOfMenuByPosition(int position) {
        for(HungryDetails.CatalogDTOListBean menu : mMenuList) {
            if (position == 0) {
                return menu;
            }
            if (position > 0 && position <= menu.getProductListDTOList().size()) {
                return menu;
            }
            position -= menu.getProductListDTOList().size()+1;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * 类说明： 菜单种别界面
     */
    private class MenuViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout right_menu_layout;
        private TextView right_menu_title;

        public MenuViewHolder(View itemView) {
            super(itemView);
            right_menu_layout = (LinearLayout) itemView.findViewById(R.id.right_menu_item);
            right_menu_title = (TextView) itemView.findViewById(R.id.right_menu_tv);
        }
    }

    /**
     * 类说明： 菜单项界面
     */
    private class DishViewHolder extends RecyclerView.ViewHolder {
        private TextView right_dish_name_tv;
        private TextView right_dish_price_tv;
        private LinearLayout right_dish_layout;
        private ImageView right_dish_remove_iv;
        private ImageView right_dish_add_iv;
        private TextView right_dish_account_tv;
        private ImageView right_dish_image;
        private TextView right_dish_describe;
        private TextView specifications_btn;
        private LinearLayout operator_linearLayout;
        public DishViewHolder(View itemView) {
            super(itemView);

            right_dish_name_tv = (TextView) itemView.findViewById(R.id.right_dish_name);
            right_dish_price_tv = (TextView) itemView.findViewById(R.id.right_dish_price);
            right_dish_layout = (LinearLayout) itemView.findViewById(R.id.right_dish_item);
            right_dish_remove_iv = (ImageView) itemView.findViewById(R.id.right_dish_remove);
            right_dish_add_iv = (ImageView) itemView.findViewById(R.id.right_dish_add);
            right_dish_account_tv = (TextView) itemView.findViewById(R.id.right_dish_account);
            right_dish_image = (ImageView) itemView.findViewById(R.id.right_dish_image);
            right_dish_describe = (TextView) itemView.findViewById(R.id.right_dish_describe);
            specifications_btn = (TextView) itemView.findViewById(R.id.specifications_btn);
            operator_linearLayout = (LinearLayout) itemView.findViewById(R.id.operator_linearLayout);
        }
    }

    public ShopCartImp getShopCartImp() {
        return shopCartImp;
    }

    /**
     * add and remove skip notifying when no listener is set.
     */
    public void setShopCartImp(ShopCartImp shopCartImp) {
        this.shopCartImp = shopCartImp;
    }
}
