/*
 * Binds the host activity's filmography list to RecyclerView rows. Each row shows a credit's
 * title, its year, an optional rating badge and a poster, and its click and long-click handlers
 * point back to the activity. The item count and every bound item are read live from
 * activity.filmographyItems, so after changing that list the activity must call the adapter's
 * notify methods. onCreateViewHolder inflates each row view once and fixes the poster height from
 * the activity's poster width, and onBindViewHolder refills that view for each position.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.util.CoilUtils;

import com.teltevo.player.ActorDetailsActivity;

import com.teltevo.player.R;
import java.util.Arrays;

public final class ActorDetailsAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {

    public final ActorDetailsActivity activity;

    public ActorDetailsAdapter(ActorDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return activity.filmographyItems.size();
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder4, int position) {
        // The cast assumes every holder comes from onCreateViewHolder, which always returns a
        // ChannelViewHolder6. In this row its logoView, timeView, nameView and detailView hold the
        // poster, rating, title and year views.
        ChannelViewHolder6 holder = (ChannelViewHolder6) holder4;
        View view = holder.itemView;
        ImageView poster = holder.logoView;
        TextView rating = holder.timeView;
        ActorDetailsActivity s = activity;
        MovieCredit item = (MovieCredit) s.filmographyItems.get(position);
        TextView title = holder.nameView;
        String pname = item.title;
        String ppath = item.poster;
        title.setText(pname);
        TextView year = holder.detailView;
        String strYear = item.year;
        // A blank or whitespace-only year shows an em dash, so the row never shows an empty year
        // slot.
        if (kotlin.text.StringsKt.isBlank(strYear)) strYear = "—";
        year.setText(strYear);
        // Only a positive rating shows the badge. Zero or a negative value hides it with GONE (8).
        // Because rows are recycled, every bind must set VISIBLE (0) again.
        if (item.rating > 0) {
            double voteAverage = item.rating;
            // Formats with one decimal in the default locale. For example, 7.46 becomes "⭐ 7.5".
            String ratingText = "⭐ " + String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(voteAverage)}, 1));
            rating.setText(ratingText);
            rating.setVisibility(0);
        } else {
            rating.setVisibility(8);
        }
        // A null or blank poster path shows the placeholder without a request. Otherwise the path
        // is appended to the w185 image URL, with the same image as placeholder and error
        // fallback. A request still pending for this recycled row is cancelled first.
        CoilUtils.dispose(poster);
        if (ppath != null) {
            if (kotlin.text.StringsKt.isBlank(ppath)) {
                poster.setImageResource(R.drawable.ic_film_placeholder);
            } else {
                String imageUrl = "https://image.tmdb.org/t/p/w185" + ppath;
                ImageLoader imgLoader = Coil.imageLoader(poster.getContext());
                ImageRequest.Builder reqBuilder = new ImageRequest.Builder(poster.getContext());
                reqBuilder.data(imageUrl);
                reqBuilder.target(poster);
                reqBuilder.crossfade(true);
                reqBuilder.placeholder(R.drawable.ic_film_placeholder);
                reqBuilder.error(R.drawable.ic_film_placeholder);
                ImageRequest req = reqBuilder.build();
                imgLoader.enqueue(req);
            }
        } else {
            poster.setImageResource(R.drawable.ic_film_placeholder);
        }
        // The listeners are replaced on every bind, so a recycled row never keeps the previous
        // item's handlers.
        view.setOnClickListener(new ActionClickListener(s, 1, item));
        view.setOnLongClickListener(new ItemLongClickListener(s, item, 0));
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_filmography, parent, false);
        View imageView = view.findViewById(R.id.imgPoster);
        // The poster height is 0.8 of the activity's poster width, and the int cast truncates any
        // fraction. For example, a width of 201 gives 160.8, which becomes 160. The params are
        // changed in place before the view is attached.
        float posterWidth = (float) this.activity.getPosterWidth();
        ViewGroup.LayoutParams layoutParams = ((ImageView) imageView).getLayoutParams();
        int height = (int) (posterWidth * 0.8f);
        layoutParams.height = height;
        return new ChannelViewHolder6(view);
    }
}
