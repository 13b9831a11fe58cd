/*
 * Shows saved links as rows with a title and a preview image loaded by Picasso, and opens the link
 * when a row is tapped. Links whose address contains "pinterest" in any letter case go to the
 * system through a view intent, so another app or the default browser can take them. Every other
 * link opens inside BrowserActivity.
 */
package com.brirato.tailorpro2015.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.activities.BrowserActivity;
import com.brirato.tailorpro2015.models.Url;

import java.util.List;

public class URLsAdapter
        extends RecyclerView.Adapter<URLsAdapter.ViewHolder> {

    private final List<Url> urls;
    private final Context context;

    public URLsAdapter(List<Url> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_preview_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Url url = urls.get(position);

        // With no image URL, a reused row drops the image of the link it showed before.
        if (!TextUtils.isEmpty(url.getImage())){
            // Picasso loads asynchronously, and a new load into the same view replaces any earlier
            // request for it.
            Picasso.with(context).load(url.getImage()).into(holder.imgPreview);
        } else {
            // Cancelling first stops a still-running load for the previous link from filling the
            // view after it is cleared.
            Picasso.with(context).cancelRequest(holder.imgPreview);
            holder.imgPreview.setImageDrawable(null);
        }

        holder.tvTitle.setText(url.getTitle());
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final ImageView imgPreview;

        ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            imgPreview = itemView.findViewById(R.id.imgPreview);

            itemView.setOnClickListener(v -> {
                // The position is read at tap time, so a reused row opens the link it currently
                // shows.
                String urlString = urls.get(getAdapterPosition()).getUrl();
                // The match is a substring test on the lower-cased address, so any URL containing
                // that word anywhere, including its path, takes this branch.
                if (urlString.toLowerCase().contains("pinterest")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    context.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(context, BrowserActivity.class);
                    // BrowserActivity receives the address under the "url" extra.
                    intent.putExtra("url", urlString);
                    context.startActivity(intent);
                }
            });
        }
    }
}
