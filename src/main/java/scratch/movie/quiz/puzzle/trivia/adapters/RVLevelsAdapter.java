/*
 * Shows one row per level entity in a RecyclerView. Each row gets a level number parsed from the
 * entity id, an image chosen by locked state and star count, and a left margin computed from
 * screen width and a per-position table. Tapping a row stores that row's position in
 * Game.LEVEL_SELECTED and opens an InfoLevelDialog. When the dialog reports a reset, every row is
 * rebound. If the dialog throws IllegalStateException while being shown, SplashActivity is started
 * and the current activity finishes.
 */
package scratch.movie.quiz.puzzle.trivia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import scratch.movie.quiz.puzzle.trivia.R;
import scratch.movie.quiz.puzzle.trivia.SplashActivity;
import scratch.movie.quiz.puzzle.trivia.dialog.InfoLevelDialog;
import scratch.movie.quiz.puzzle.trivia.model.LevelEntity;
import scratch.movie.quiz.puzzle.trivia.utils.Arrays;
import scratch.movie.quiz.puzzle.trivia.utils.Game;

public class RVLevelsAdapter extends RecyclerView.Adapter<RVLevelsAdapter.ViewHolder> {

    /**
     * The adapter holds the caller's list reference and does not copy it, so rows and getItemCount
     * read whatever that list holds at bind time.
     */
    private ArrayList<LevelEntity> levelEntities;
    private FragmentActivity fragmentActivity;

    public RVLevelsAdapter(ArrayList<LevelEntity> levelEntities, Activity activity) {
        this.levelEntities = levelEntities;
        // The activity passed in must be a FragmentActivity, because the dialog needs its support
        // fragment manager; any other Activity throws ClassCastException here.
        fragmentActivity = (FragmentActivity) activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_level, parent, false);
        // One listener is built per holder, and it receives the holder's levelId, which is the
        // position recorded at the holder's most recent bind.
        final ViewHolder viewHolder = new ViewHolder(itemView, new ViewHolder.ClickRecyclerListener() {
            @Override
            public void onClick(View view, int position) {
                Game.LEVEL_SELECTED = position;
                InfoLevelDialog infoLevelDialog = new InfoLevelDialog();
                infoLevelDialog.setInfoLevelDialog(new InfoLevelDialog.ResetLevel() {
                    @Override
                    public void OnLevelResetCompleted() {
                        // This rebinds every row from the entities the list already holds; rows
                        // look different only if those entities were changed.
                        notifyDataSetChanged();
                    }
                });
                try {
                    infoLevelDialog.show(fragmentActivity.getSupportFragmentManager(), "infoLevelDialog");
                } catch (IllegalStateException ex) {
                    fragmentActivity.startActivity(new Intent(fragmentActivity, SplashActivity.class));
                    fragmentActivity.finish();
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LevelEntity levelEntity = levelEntities.get(position);
        // Characters from index 6 of the id must parse as an int, or parseInt throws
        // NumberFormatException; that value plus one is displayed, so a parsed 0 shows "1" and a
        // parsed 4 shows "5".
        int numberLevel = Integer.parseInt(levelEntity.id.substring(6)) + 1;
        holder.text_level.setText(Integer.toString(numberLevel));
        // The click handler uses this stored position, not the position argument, so it stays
        // correct only for the holder's latest bind.
        holder.levelId = holder.getAdapterPosition();
        if (levelEntity.isBlock()) {
            holder.img_level.setImageResource(R.drawable.btn_lvl_off);
        } else {
            // Only 0, 1 and 2 stars have their own image; every other value, including negatives
            // and values above 3, gets the three-star image.
            if (levelEntity.stars == 0) {
                holder.img_level.setImageResource(R.drawable.btn_0_on);
            } else if (levelEntity.stars == 1) {
                holder.img_level.setImageResource(R.drawable.btn_1_on);
            } else if (levelEntity.stars == 2) {
                holder.img_level.setImageResource(R.drawable.btn_2_on);
            } else {
                holder.img_level.setImageResource(R.drawable.btn_3_on);
            }
        }

        // The screen width is read again on every bind, so the margins follow the current display
        // size.
        Display display = fragmentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // width / 9 is integer division: 1080 gives 120, and 1000 gives 111 with the remainder
        // dropped. That result is scaled by the table entry for this position and truncated by the
        // cast. The table needs at least as many entries as the list has rows, or indexing throws.
        layoutParams.setMargins((int) (width / 9 * Arrays.distance_levels[position]), 20, 0, 20);
        holder.ly_container_levels.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return levelEntities.size();
    }

    /**
     * Caches the row's views and sends each click on the row to the adapter's listener together
     * with levelId.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ClickRecyclerListener clickRecyclerListener;
        public ImageView img_level;
        public TextView text_level;
        public RelativeLayout ly_container_levels;
        public int levelId;

        public ViewHolder(@NonNull View view, ClickRecyclerListener clickRecyclerListener) {
            super(view);
            this.clickRecyclerListener = clickRecyclerListener;
            img_level = view.findViewById(R.id.img_level);
            text_level = view.findViewById(R.id.text_level);
            ly_container_levels = view.findViewById(R.id.ly_container_levels);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickRecyclerListener.onClick(view, levelId);
        }

        /**
         * The interface is private, but the adapter can still implement it anonymously because
         * both are nested in the same top-level class.
         */
        private interface ClickRecyclerListener {
            void onClick(View view, int position);
        }
    }
}
