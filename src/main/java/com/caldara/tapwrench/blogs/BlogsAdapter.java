/*
 * Binds a RecyclerView list of posts by asking the IPostListListener for each position's count,
 * title, date, text and image, and reports row taps back to it. The adapter keeps no post data of
 * its own. Every bind reads the listener again, so after the listener's data changes, the list
 * must be told to refresh.
 */
package com.caldara.tapwrench.blogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldara.tapwrench.R;
import com.caldara.tapwrench.TapWrenchApplication;
import com.caldara.tapwrench.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row a post: title, date when the listener shows dates, a short plain-text summary and the
 * image when there is one.
 */
public class BlogsAdapter extends RecyclerView.Adapter<BlogsAdapter.ViewHolder> {

    private static final int SUMMARY_LENGTH = 140;

    private final IPostListListener listener;

    public BlogsAdapter(IPostListListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_list_item, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(listener.titleForItemAtPosition(position));

        Date date = listener.dateForItemAtPosition(position);
        // Visibility is set on both branches because a recycled row may still show the date of the
        // post it held before.
        boolean showDate = listener.isShowDate() && date != null;
        holder.date.setVisibility(showDate ? View.VISIBLE : View.GONE);
        if (showDate) {
            holder.date.setText(new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(date));
        }

        // HTML is turned into plain text first, so tags never count toward the length limit.
        String summary = StringUtil.fromHtml(listener.descriptionForItemAtPosition(position)).toString().trim();
        // A 200-character summary keeps its first 140 characters, loses any trailing space and
        // ends with an ellipsis, so it shows at most 141 characters.
        if (summary.length() > SUMMARY_LENGTH) {
            summary = summary.substring(0, SUMMARY_LENGTH).trim() + "…";
        }
        holder.summary.setText(summary);

        if (listener.hasImageForItemAtPosition(position)) {
            holder.image.setVisibility(View.VISIBLE);
            // fit() waits until the image view has its size, and centerCrop then fills the view
            // without distortion.
            TapWrenchApplication.getInstance().getPicasso()
                    .load(listener.imageForItemAtPosition(position)).fit().centerCrop().into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listener.itemCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final TextView summary;
        final ImageView image;

        ViewHolder(View row) {
            super(row);
            title = row.findViewById(R.id.blogItemTitleTextView);
            date = row.findViewById(R.id.blogItemDateTextView);
            summary = row.findViewById(R.id.blogItemSummaryTextView);
            image = row.findViewById(R.id.blogItemImageView);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row's current adapter position, read at the time of the tap
                    // rather than when the row was bound.
                    listener.onSelectItemPressed(getAdapterPosition());
                }
            });
        }
    }
}
