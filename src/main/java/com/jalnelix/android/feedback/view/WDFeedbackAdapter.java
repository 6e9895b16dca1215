/*
 * Binds a feedback conversation to a RecyclerView. All rows live in one list: setItem and setItems
 * replace it, appendItem adds at the end and insertItems prepends, each followed by the matching
 * notify call. getItemViewType returns the item's roleType, which picks the outgoing layout for
 * the user (0) and the incoming layout for official replies (1). Binding fills the time row, turns
 * web URLs into links opened through Nav, and sets the user avatar or the official or app icon.
 * The top row, when official, is parsed as HTML instead.
 */
package com.jalnelix.android.feedback.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.feedback.R;
import com.jalnelix.android.feedback.WDFeedback;
import com.jalnelix.android.feedback.thor.model.FeedbackItem;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * FeedbackAdapter
 */
public class WDFeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 对应FeedbackItem中的roleType类型为用户
     */
    public static final int TYPE_ROLE_USER   = 0;

    /**
     * 对应FeedbackItem中的roleType类型为服务器官方
     */
    public static final int TYPE_ROLE_SERVER = 1;

    /**
     * The adapter's own list; setItems and insertItems copy the elements in, so later changes to
     * the caller's list do not reach the adapter.
     */
    private List<FeedbackItem> items = new ArrayList<>();

    /**
     * setItem
     */
    public void setItem(FeedbackItem item) {
        // Replaces every row with the single item and redraws the whole list.
        items.clear();
        items.add(item);
        notifyDataSetChanged();
    }


    /**
     * setItems
     */
    public void setItems(List<FeedbackItem> list) {
        // A null list makes addAll below throw after this clear has already run.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * appendItem
     */
    public void appendItem(FeedbackItem item) {
        items.add(item);
        // Announces only the new last position; WDEmptyRecyclerView routes this insert to its
        // empty check.
        notifyItemInserted(items.size() - 1);
    }


    /**
     * insertItems
     */
    public void insertItems(List<FeedbackItem> list) {
        // Prepends a page: with 20 rows shown and 20 inserted, the old rows move to positions
        // 20-39 and only range 0-19 is announced.
        items.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ROLE_USER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdfeedback_message_outgoing, parent, false);
            return new FeedbackItemViewHolder(view);
        } else if (viewType == TYPE_ROLE_SERVER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdfeedback_message_incoming, parent, false);
            return new FeedbackItemViewHolder(view);
        }
        // Reached for roleType values other than 0 and 1, such as the default -1.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        final int type = getItemViewType(position);
        if (type == TYPE_ROLE_USER) {
            // Exceptions while binding a row are printed and the rest of that row's binding is
            // skipped.
            try {
                FeedbackItem item = items.get(position);
                FeedbackItemViewHolder viewHolder = (FeedbackItemViewHolder) holder;
                // A null or empty formatTime, e.g. because createTime was unset or formatting
                // failed, hides the time row.
                if (!TextUtils.isEmpty(item.formatTime)) {
                    viewHolder.time.setVisibility(View.VISIBLE);
                    viewHolder.time.setText(item.formatTime);
                } else {
                    viewHolder.time.setVisibility(View.GONE);
                }
                // setText must come first: showUrlTextView reads the text back from the view to
                // find its links.
                viewHolder.content.setText(item.content);
                // A multiplier of 1 keeps link text at normal size, and true keeps the underline.
                showUrlTextView(viewHolder.content, holder.itemView.getResources().getColor(R.color.wdfeedback_item_content_link), 1, true);
                // When the avatar is not valid the image view is left as it was.
                if (WDFeedback.getInstance().isUserAvatarValid()) {
                    final String userAvatar = WDFeedback.getInstance().getUserAvatar();
                    viewHolder.img.showImgWithUri(userAvatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == TYPE_ROLE_SERVER) {
            try {
                FeedbackItem item = items.get(position);
                FeedbackItemViewHolder viewHolder = (FeedbackItemViewHolder) holder;
                if (!TextUtils.isEmpty(item.formatTime)) {
                    viewHolder.time.setVisibility(View.VISIBLE);
                    viewHolder.time.setText(item.formatTime);
                } else {
                    viewHolder.time.setVisibility(View.GONE);
                }

                // Only position 0 gets the HTML parse, so its anchor links become tappable spans;
                // every other official row goes through plain URL detection.
                if (position == 0) {
                    //第一条消息
                    interceptHyperLink(viewHolder.content, item.content);
                } else {
                    viewHolder.content.setText(item.content);
                    showUrlTextView(viewHolder.content, holder.itemView.getResources().getColor(R.color.wdfeedback_item_content_link), 1, true);
                }

                // -1 means no official avatar resource is set, so the app icon from the row's
                // context is shown instead.
                if (WDFeedback.getInstance().getOfficialAvatar() != -1) {
                    viewHolder.img.showImgWithResId(WDFeedback.getInstance().getOfficialAvatar());
                } else {
                    viewHolder.img.showImgWithResId(WDFeedback.getInstance().getAppIcon(holder.itemView.getContext()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 解析html中的超链接并拦截点击
     */
    private void interceptHyperLink(TextView textView, CharSequence text) {
        //解析html里面的超链接字符串转化成Spannable
        CharSequence charSequence;
        // API 24 and later take the flags overload, where FROM_HTML_OPTION_USE_CSS_COLORS turns
        // CSS color styles into color spans; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            charSequence = Html.fromHtml((text.toString()), Html.FROM_HTML_OPTION_USE_CSS_COLORS);
        } else {
            charSequence = Html.fromHtml(text.toString());
        }
        // A mutable copy, so new spans can be laid over the ones the parse produced.
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(charSequence);
        int end = charSequence.length();
        URLSpan[] urlSpans = spanableInfo.getSpans(0, end, URLSpan.class);
        //循环遍历超链接列表
        for (final URLSpan urlSpan : urlSpans) {
            //获得跳转链接的开始下标和结束下标
            final int spanStart = spanableInfo.getSpanStart(urlSpan);
            // The original span's flags are reused so the click span behaves like the link it
            // covers.
            final int spanEnd = spanableInfo.getSpanEnd(urlSpan);
            //获取超链接所带flag
            final int flag = spanableInfo.getSpanFlags(urlSpan);
            final String urlHTML = urlSpan.getURL();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Nav.from(widget.getContext()).toUri(urlHTML);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // The underline is turned off; the link color comes from the
                    // ForegroundColorSpan set below.
                    paint.setUnderlineText(false);
                }
            };
            //设置点击事件
            spanableInfo.setSpan(clickableSpan, spanStart, spanEnd, flag);
            //设置字体颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textView.getContext().getResources().getColor(R.color.wdfeedback_item_content_link));
            // Reads the same range as spanStart and spanEnd; SPAN_EXCLUSIVE_INCLUSIVE also colors
            // text appended at the link's end.
            spanableInfo.setSpan(foregroundColorSpan, spanableInfo.getSpanStart(urlSpan), spanableInfo.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanableInfo);
    }


    /**
     * 字符串中的链接处理
     */
    public static void showUrlTextView(TextView textView, int colorId, int sizeMultiplier, boolean useUnderline) {
        // Linkify scans the text already on the view for web URLs, attaches URLSpans and, when it
        // finds any, installs a link movement method.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        CharSequence text = textView.getText();
        // Text that is not Spannable is left as set.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) text;
            URLSpan[] urlspans = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans also drops Linkify's URLSpans, so each link is rebuilt below with
            // MyURLSpan, the given color and the given size.
            style.clearSpans();
            for (URLSpan span : urlspans) {
                // Positions come from the original spannable, because style no longer carries any
                // spans.
                style.setSpan(new MyURLSpan(span.getURL(), useUnderline), spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(colorId), spannable.getSpanStart(span),
                        spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The int multiplier widens to a float: 1 leaves the size unchanged and 2 would
                // double it.
                style.setSpan(new RelativeSizeSpan(sizeMultiplier), spannable.getSpanStart(span),
                        spannable.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }


    /**
     * A click span that opens its URL through Nav and can drop the underline that ClickableSpan
     * draws by default.
     */
    public static class MyURLSpan extends ClickableSpan {

        private String  url;

        private boolean hasUnderLine;

        public MyURLSpan(String url, boolean behaveUnderLine) {
            this.url = url;
            this.hasUnderLine = behaveUnderLine;
        }

        @Override
        public void onClick(View widget) {
            Nav.from(widget.getContext()).toUri(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link color and underline; the underline is then removed if it is
            // not wanted.
            super.updateDrawState(ds);
            if (!hasUnderLine) {
                ds.setUnderlineText(false);
            }
        }

    }


    @Override
    public int getItemViewType(int position) {
        // roleType doubles as the view type, so onCreateViewHolder returns a holder only for 0 or
        // 1.
        return items.get(position).roleType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One holder type serves both layouts, so each layout must contain all three ids looked up
     * below.
     */
    public static final class FeedbackItemViewHolder extends RecyclerView.ViewHolder {

        WdImageView img;

        TextView    time;

        TextView    content;

        public FeedbackItemViewHolder(View itemView) {
            super(itemView);
            img = (WdImageView) itemView.findViewById(R.id.wdfeedback_item_img);
            time = (TextView) itemView.findViewById(R.id.wdfeedback_item_time);
            content = (TextView) itemView.findViewById(R.id.wdfeedback_item_content);
            // A long press copies the shown text to the clipboard under the label "feedback" and
            // shows a toast. Returning true consumes the press; false is returned when there is no
            // clipboard or copying threw.
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (view instanceof TextView) {
                        try {
                            CharSequence string = ((TextView) view).getText();
                            ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboardManager != null) {
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("feedback", string));
                                Toast.makeText(view.getContext(), "复制内容到剪贴板成功", Toast.LENGTH_LONG).show();
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
        }
    }
}
