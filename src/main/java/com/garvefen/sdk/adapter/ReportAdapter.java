/*
 * Renders report outcomes. From each entry it builds a sentence naming the update time, the
 * reported role and the report type, and colours each of those three values blue with a span. Type
 * and role are also written into two separate text views.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.bean.UserInfo;

import java.util.List;

public class ReportAdapter extends BaseListAdapter<UserInfo.ReportRequiteBean, ReportAdapter.ReportHolder> {

    public ReportAdapter(Context context, List<UserInfo.ReportRequiteBean> items) {
        super(context, items);
    }

    @Override
    public ReportHolder createHolder(View convertView) {
        return new ReportHolder(convertView);
    }

    @Override
    public int getItemLayoutId() {
        return getLayoutResId("garvefen_item_report_requite");
    }

    @Override
    public void bindView(UserInfo.ReportRequiteBean item, ReportHolder holder) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("您于 ");
        builder.append(item.getUpdate_at());
        // Each span is computed right after its value is appended: start is the builder length
        // minus the value length, end is the builder length. Example: "您于 " is 3 characters, so
        // after a 19-character time the length is 22 and the span covers 3 to 22.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b7eff")), builder.length() - item.getUpdate_at().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 提交了对玩家 ");
        builder.append(item.getRepot_role());
        // The same length arithmetic applies here and for the type below. It stays correct only
        // because setSpan runs directly after each append.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b7eff")), builder.length() - item.getRepot_role().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 的 ");
        builder.append(item.getType());
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b7eff")), builder.length() - item.getType().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The closing wording is fixed text and does not depend on any field of the item.
        builder.append(" 行为举报，经过系统审核，该玩家已被");
        builder.append("处罚");
        // Passing the builder itself keeps the colour spans in the displayed text.
        holder.textView.setText(builder);

        holder.typeView.setText(item.getType());
        holder.roleView.setText(item.getRepot_role());
    }

    class ReportHolder extends ItemHolder {
        private final TextView textView;
        private final TextView typeView;
        private final TextView roleView;

        public ReportHolder(View convertView) {
            textView = convertView.findViewById(getResId("report_requite_text"));
            typeView = convertView.findViewById(getResId("report_requite_type"));
            roleView = convertView.findViewById(getResId("report_requite_repot_role"));
        }
    }
}
