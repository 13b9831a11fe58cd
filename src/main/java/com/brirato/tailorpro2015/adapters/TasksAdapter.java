/*
 * Displays tasks in a RecyclerView, each with its text and a formatted date, and forwards taps and
 * long presses to a listener. addTask and removeTask change the shared list, send the matching
 * item-level RecyclerView notification, then hand the whole updated list to the listener.
 */
package com.brirato.tailorpro2015.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.models.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TasksAdapter
        extends RecyclerView.Adapter<TasksAdapter.ViewHolder> {

    /**
     * Short weekday, day, full month name, year and 12-hour time with an AM/PM marker, all in
     * English whatever the device locale.
     */
    private final SimpleDateFormat dateFormatter =
            new SimpleDateFormat("E, d MMMM yyyy 'at' hh:mm a", Locale.ENGLISH);
    private final ArrayList<Task> tasks;
    private final TasksInteractionListener listener;

    public TasksAdapter(ArrayList<Task> tasks, TasksInteractionListener listener) {
        this.tasks = tasks;
        this.listener = listener;
    }

    public void addTask(Task task) {
        tasks.add(task);
        // After the add the new task is last; with three tasks before, the size is four and index
        // 3 is reported.
        notifyItemInserted(getItemCount() - 1);
        if (listener != null) {
            listener.onTasksUpdated(tasks);
        }
    }

    public void removeTask(int position) {
        // A position outside the list throws here, before any notification or callback.
        tasks.remove(position);
        notifyItemRemoved(position);
        if (listener != null) {
            listener.onTasksUpdated(tasks);
        }
    }

    @NonNull
    @Override
    public TasksAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TasksAdapter.ViewHolder holder, int position) {
        Task task = tasks.get(position);
        holder.tvTask.setText(task.getTask());
        holder.tvDate.setText(dateFormatter.format(task.getDate()));
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTask;
        private final TextView tvDate;

        ViewHolder(View itemView) {
            super(itemView);

            tvTask = itemView.findViewById(R.id.tvTask);
            tvDate = itemView.findViewById(R.id.tvDate);

            itemView.setOnClickListener(v -> {
                // NO_POSITION is returned while a row is being removed or its layout is still
                // pending, and such taps are ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                Task task = tasks.get(getAdapterPosition());
                if (listener != null) {
                    listener.onClick(task);
                }
            });

            itemView.setOnLongClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return true;
                Task task = tasks.get(getAdapterPosition());
                if (listener != null) {
                    listener.onLongClick(task, getAdapterPosition());
                }
                return true;
            });
        }
    }

    public interface TasksInteractionListener {
        void onClick(Task task);
        void onLongClick(Task task, int position);
        void onTasksUpdated(ArrayList<Task> tasks);
    }
}
