package com.ixlavia.app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ixlavia.app.R;
import com.ixlavia.app.data.bean.TodoBodyBean;
import com.google.gson.reflect.TypeToken;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.NormalChatBaseMessageViewHolder;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 事宜卡片
 */
public class ServiceViewHolder extends NormalChatBaseMessageViewHolder {

    private TextView tvServiceTitle;
    private TextView tvServiceContent;

    private RelativeLayout rlService;

    public ServiceViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }

    @Override
    protected void addViewToMessageContainer() {
        super.addViewToMessageContainer();
        View errorMessageLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_im_service, getMessageContainer(), true);

        tvServiceTitle = errorMessageLayoutView.findViewById(R.id.tvServiceTitle);
        tvServiceContent = errorMessageLayoutView.findViewById(R.id.tvServiceContent);
        rlService = errorMessageLayoutView.findViewById(R.id.rlService);

    }


    @Override
    public void bindData(ChatMessageBean message, ChatMessageBean lastMessage) {
        super.bindData(message, lastMessage);
        currentMessage = message;
        //事宜消息
        ServiceAttachment attachment = (ServiceAttachment) message.getMessageData().getMessage().getAttachment();

        // Without an attachment, the reused views keep their previous text.
        if(attachment == null) return;

        tvServiceTitle.setText(attachment.getServiceTitle());

        // When the body is empty, the content view is left unchanged and may still show an earlier
        // card's text.
        if(!StringUtils.isEmpty(attachment.getServiceBody())){
            Type type1 = new TypeToken<List<TodoBodyBean>>() {
            }.getType();
            List<TodoBodyBean> todoBodyBeans = GsonUtils.fromJson(attachment.getServiceBody(), type1);

            // only TEXT parts are shown, one per line
            StringBuilder stringBuilder = new StringBuilder();
            for (TodoBodyBean todoBodyBean : todoBodyBeans) {
                // For example, entries TEXT "a", another type, then TEXT "b" produce "a\nb\n",
                // with the trailing newline kept.
                if("TEXT".equals(todoBodyBean.getTemplateVariableEnum())){
                    stringBuilder.append(todoBodyBean.getTemplate() + "\n");
                }
            }

            tvServiceContent.setText(stringBuilder.toString());
        }
    }
}
