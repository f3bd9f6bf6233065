package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in of Minecraft's ThreadExecutor (intermediary class_1255): tasks posted from any thread run on the client thread. */
public abstract class class_1255 {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the tasks posted so far; the game calls it once a tick. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
