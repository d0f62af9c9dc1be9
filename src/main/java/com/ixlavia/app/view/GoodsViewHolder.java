/*
 * Renders a goods card message in the chat list. addViewToMessageContainer inflates the card
 * layout into the base holder's message container and keeps references to its views; bindData
 * relies on those fields and fills them from the message's GoodsAttachment. Tapping the card opens
 * the attachment's goods URL in CustomWebActivity on top of the current activity.
 */
package com.ixlavia.app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ixlavia.app.R;
import com.ixlavia.app.ui.CustomWebActivity;
import com.ixlavia.base.GlideApp;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.NormalChatBaseMessageViewHolder;

/**
 * 商品卡片
 */
public class GoodsViewHolder extends NormalChatBaseMessageViewHolder {

    private TextView tvGoodsTitle;
    private TextView tvGoodsSchoolName;
    private TextView tvGoodsPrice;
    private ImageView ivGoodsIcon;

    private RelativeLayout rlGoods;

    public GoodsViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }

    @Override
    protected void addViewToMessageContainer() {
        super.addViewToMessageContainer();
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the whole message container.
        View errorMessageLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_im_goods, getMessageContainer(), true);

        tvGoodsTitle = errorMessageLayoutView.findViewById(R.id.tvGoodsTitle);
        tvGoodsSchoolName = errorMessageLayoutView.findViewById(R.id.tvGoodsSchoolName);
        tvGoodsPrice = errorMessageLayoutView.findViewById(R.id.tvGoodsPrice);
        ivGoodsIcon = errorMessageLayoutView.findViewById(R.id.ivGoodsIcon);
        rlGoods = errorMessageLayoutView.findViewById(R.id.rlGoods);

    }


    @Override
    public void bindData(ChatMessageBean message, ChatMessageBean lastMessage) {
        super.bindData(message, lastMessage);
        currentMessage = message;
        //商品卡片
        GoodsAttachment attachment = (GoodsAttachment) message.getMessageData().getMessage().getAttachment();

        // Without an attachment nothing below runs, so the reused views keep what they last
        // showed.
        if(attachment == null) return;

        tvGoodsTitle.setText(attachment.getGoodsTitle());
        tvGoodsSchoolName.setText(attachment.getGoodsSchool());
        // Only the exact string "1" picks the discounted price. For example, "1" with discount
        // price "9.90" shows "券后￥9.90", while any other value, null included, with price "12"
        // shows "￥12".
        if("1".equals(attachment.getHasDiscount())){
            // A price that is empty or contains the text "null" hides the label. Visibility is set
            // in every branch because a reused holder may have hidden it earlier.
            if(!StringUtils.isEmpty(attachment.getGoodsDiscountPrice()) && !attachment.getGoodsDiscountPrice().contains("null")){
                tvGoodsPrice.setVisibility(View.VISIBLE);
                tvGoodsPrice.setText("券后￥" + attachment.getGoodsDiscountPrice());
            }else{
                tvGoodsPrice.setVisibility(View.GONE);
            }
        }else{
            if(!StringUtils.isEmpty(attachment.getGoodsPrice()) && !attachment.getGoodsPrice().contains("null")){
                tvGoodsPrice.setVisibility(View.VISIBLE);
                tvGoodsPrice.setText("￥" + attachment.getGoodsPrice());
            }else{
                tvGoodsPrice.setVisibility(View.GONE);
            }
        }

        tvGoodsTitle.setText(attachment.getGoodsTitle());

        // The fallback image is used when the icon URL is null, and the error image when loading
        // fails.
        GlideApp.with(ActivityUtils.getTopActivity())
                .load(attachment.getGoodsIcon())
                .fallback(R.mipmap.app_default_image)
                .error(R.mipmap.app_default_image)
                .into(ivGoodsIcon);

        // The listener is replaced on every bind and captures this message's attachment, so a
        // reused holder opens the current card's URL.
        rlGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWebActivity.Companion.startActivity(ActivityUtils.getTopActivity(), attachment.getGoodsUrl());
            }
        });

    }
}
