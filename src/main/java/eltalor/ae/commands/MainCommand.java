package eltalor.ae.commands;

import java.util.concurrent.ThreadLocalRandom;

public class MainCommand {

    // A random number from min to max, both included.
    public static int randomBetween(int min, int max) {
        // Both ends are included: randomBetween(1, 3) gives 1, 2 or 3. If min > max, nextInt
        // throws.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
