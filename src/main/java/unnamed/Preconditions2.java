package unnamed;

/**
 * Argument check helpers.
 */
public class Preconditions2 {

    /**
     * Throws an {@code IllegalArgumentException} with the formatted message.
     */
    public static void throwIllegalArgument(final String errorMessageTemplate, final Object... errorMessageArgs) {
        // A template that does not fit its args makes String.format throw IllegalFormatException
        // instead.
        throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
    }
}
