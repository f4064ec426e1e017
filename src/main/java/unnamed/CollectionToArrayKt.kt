package unnamed

/**
 * Empty array returned for an empty collection.
 */
@JvmField
val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

/**
 * Copies all elements of this collection to a new array and returns the result array.
 */
fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    // Size and iterator can disagree if the collection changes meanwhile, so both are checked and
    // each path handles it.
    if (size != 0) {
        val iterator = iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(size)
            var index = 0
            while (true) {
                result[index++] = iterator.next()
                if (index >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // Collection grown larger
                    var newCapacity = (index * 3 + 1).ushr(1) // ~1.5x
                    // This only happens after index * 3 + 1 overflows Int. Normally index 10 grows
                    // to (31 >>> 1) = 15.
                    if (newCapacity <= index) {
                        if (index >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        newCapacity = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newCapacity) // grow the array
                } else if (!iterator.hasNext()) {
                    // The iterator ran out before reaching the reported size, so the result is
                    // trimmed to the elements actually read.
                    return result.copyOf(index) // shrink the array to fit
                }
            }
        }
    }
    return EMPTY_ARRAY
}

/**
 * Writes all elements of the collection to the specified array or its copy and returns the resulting array.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    // When the caller's array has room, a null written after the last element marks the end. With
    // no elements that is slot 0.
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    val iterator = collection.iterator()
    if (iterator.hasNext()) {
        // Reuse the given array if it is big enough
        // otherwise allocate a new array of appropriate size and type
        @Suppress("UNCHECKED_CAST")
        var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        var index = 0
        while (true) {
            result[index++] = iterator.next()
            if (index >= result.size) {
                if (!iterator.hasNext()) {
                    return result
                }
                // Collection grown larger
                var newCapacity = (index * 3 + 1).ushr(1) // ~1.5x
                if (newCapacity <= index) {
                    if (index >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                    newCapacity = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newCapacity) // grow the array
            } else if (!iterator.hasNext()) {
                // The reused array stays full length and gets a null terminator instead. Index is
                // below array.size here, so the write fits.
                if (result === array) {
                    array[index] = null
                    return array
                }
                return result.copyOf(index) // shrink the array to fit
            }
        }
    }
    // This is reached when size was nonzero but the iterator yielded nothing.
    if (array.isNotEmpty()) {
        array[0] = null
    }
    return array
}
