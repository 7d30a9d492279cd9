/*
 * Iterates forward and backward over a trie of 32-slot arrays. path holds the chain of arrays from
 * the root down to the leaf that holds the element at index. A step re-descends only the levels
 * whose slot changed.
 */
package immutable.trie

class TrieIterator(root: Array<Any?>, index: Int, size: Int, depth: Int) : TrieIteratorBase(index, size) {

    private var depth = 0
    private var path = arrayOfNulls<Any>(0)
    private var atEnd = false

    init {
        this.depth = depth
        this.path = arrayOfNulls<Any>(depth)
        // At the end, the path is filled for the last element, index - 1, so previous can read it
        // without re-descending.
        atEnd = if (index == size) true else false
        path[0] = root
        fillPath(index - if (atEnd) 1 else 0, 1)
    }

    private fun currentElement(): Any? {
        val trailing = index and 0x1F
        val array = path[depth - 1] as Array<Any?>
        return array[trailing]
    }

    private fun fillPath(index: Int, level: Int) {
        var level = level
        // Shift starts at five bits per level below the given level: with depth 3 and level 1 it
        // is 10, then 5.
        var shift = (depth - level) * 5
        while (level < depth) {
            val array = path[level - 1] as Array<Any?>
            path[level] = array[TrieIndex.segment(index, shift)]

            level += 1
            shift -= 5
        }
    }

    // Walks up while the segment of the current index equals edgeIndex, then re-descends the path from there.
    private fun alignPath(edgeIndex: Int) {
        var shift = 0
        while (TrieIndex.segment(index, shift) == edgeIndex) {
            shift += 5
        }

        // If only the lowest segment matched, shift is 5 and level is depth - 2, so only
        // path[depth - 1] is refilled.
        if (shift > 0) {
            val level = depth - 1 - (shift / 5)
            fillPath(index, level + 1)
        }
    }

    fun reset(root: Array<Any?>, index: Int, size: Int, depth: Int) {
        this.index = index
        this.size = size
        this.depth = depth

        if (path.size < depth) {
            path = arrayOfNulls<Any>(depth)
        }

        path[0] = root
        atEnd = if (index == size) true else false
        fillPath(index - if (atEnd) 1 else 0, 1)
    }

    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()

        val value = currentElement()
        index += 1

        // At size there is no further element, so the path stays on the last element, as previous
        // expects when atEnd is set.
        if (index == size) {
            atEnd = true
            return value
        }

        alignPath(edgeIndex = 0)

        return value
    }

    override fun previous(): Any? {
        if (!hasPrevious()) throw NoSuchElementException()

        index -= 1

        if (atEnd) {
            atEnd = false
            return currentElement()
        }

        alignPath(edgeIndex = 31)

        return currentElement()
    }
}
