package unnamed;

import java.util.Arrays;
import java.util.List;

public class ListUtils {

    /**
     * 将数组包装为 List（固定大小，由原数组支撑）。
     *
     * @param list 数组
     * @param <T>  元素类型
     * @return 包含数组元素的 List 对象
     */
    public static <T> List<T> asList(final T[] list) {
        // set() writes through to the array, while add and remove throw.
        return Arrays.asList(list);
    }
}
