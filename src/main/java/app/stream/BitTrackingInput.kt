/*
 * Packs several unrelated roles into one class, chosen by `type` at construction, with `bits` and
 * `wrapped` read differently per role. With type 0 it is a growable bit set: each node keeps 64
 * bits in `bits` and chains further bits to another BitTrackingInput in `wrapped`, so index i
 * lives in node i/64 at position i%64. Types 3 and 5 wrap a positioned input, pass reads and skips
 * straight through, and report position and length minus the offset kept in `bits`. Type 1 reads
 * colon-separated lines from a K4.i with `bits` as a shrinking byte budget. Type 8 versus other
 * types picks whether array lookups go to an O0.j_2 or a W1.e_2.
 */
package app.stream

class BitTrackingInput : E2.g_2, O0.o_2, O0.p_2, W1.j_2, W1.k_2, v0.i, w2.h_2 {

    /**
     * Holds this node's 64 bits for type 0, the offset for wrapped inputs, the remaining byte
     * budget for line reading, and the threshold that a(), r() and h() compare or return.
     */
    @JvmField
    var bits: Long = 0
    /**
     * Holds the next node of the bit chain, the wrapped input or array holder, or the line source,
     * depending on `type`.
     */
    @JvmField
    var wrapped: Any? = null
    // Selects which role this instance plays and how `bits` and `wrapped` are read.
    @JvmField
    val type: Int

    /**
     * This and the next constructor set the same three fields and differ only in argument order.
     */
    constructor(bits: Long, wrapped: Any?, type: Int) {
        this.type = type
        this.bits = bits
        this.wrapped = wrapped
    }

    constructor(wrapped: Any?, bits: Long, type: Int) {
        this.type = type
        this.wrapped = wrapped
        this.bits = bits
    }

    /**
     * Starts line reading with a budget of 0x40000, that is 262144 bytes.
     */
    constructor(source: K4.i) {
        this.type = 1
        this.bits = 0x40000
        this.wrapped = source
    }

    /**
     * The condition passed in is that the input is already at or past offset, so the adjusted
     * getPosition() starts at zero or more.
     */
    constructor(input: O0.o_2, offset: Long) {
        this.type = 3
        o0.a_2.e(input.getPosition() >= offset)
        this.wrapped = input
        this.bits = offset
    }

    constructor(input: W1.j_2, offset: Long) {
        this.type = 5
        R2.a_2.h(input.position >= offset)
        this.wrapped = input
        this.bits = offset
    }

    /**
     * Empty bit-set node; `wrapped` stays null until ensureChild adds the next node.
     */
    constructor() {
        this.type = 0
        this.bits = 0
    }

    override fun A(): Int {
        return 1
    }

    /**
     * Passes on a b2.c_2 built from this and target, not target itself.
     */
    override fun F(target: W1.p_2) {
        (wrapped as W1.k_2).F(b2.c_2(this, target))
    }

    override fun I(target: O0.C_2) {
        (wrapped as O0.p_2).I(W0.d_2(this, target, target))
    }

    /**
     * A missing child means every bit beyond 63 is already clear, so no node is created here;
     * clearBit(70) clears bit 6 of the child.
     */
    fun clearBit(index: Int) {
        if (index >= 64) {
            val child = wrapped as BitTrackingInput?
            if (child != null) {
                child.clearBit(index - 64)
            }
        }
        else this.bits = this.bits and (1L shl index).inv()
    }

    /**
     * Counts set bits below index across the chain. With bits 0b1011 and index 2 the mask is 0b11,
     * giving 2. The index >= 64 test is needed because a JVM shift by 64 acts as a shift by 0,
     * which would make the mask 0.
     */
    fun countBitsBefore(index: Int): Int {
        val child = wrapped as BitTrackingInput?
        if (child == null) {
            return if (index >= 64) {
                bits.countOneBits()
            } else {
                (bits and ((1L shl index) - 1)).countOneBits()
            }
        } else {
            if (index < 64) {
                return (bits and ((1L shl index) - 1)).countOneBits()
            } else {
                return child.countBitsBefore(index - 64) + this.bits.countOneBits()
            }
        }
    }

    fun ensureChild() {
        if (wrapped as BitTrackingInput? == null) wrapped = BitTrackingInput()
    }

    /**
     * Reading an index past 63 still creates child nodes, so a read can grow the chain.
     */
    fun getBit(index: Int): Boolean {
        if (index >= 64) {
            ensureChild()
            return (wrapped as BitTrackingInput).getBit(index - 64)
        }
        return (bits and (1L shl index)) != 0L
    }

    /**
     * Shifts bits at index and above up by one and stores value at index. With bits 0b101,
     * insertBit(1, true) moves 0b100 to 0b1000, keeps 0b1, and sets bit 1, giving 0b1011.
     */
    fun insertBit(index: Int, value: Boolean) {
        if (index >= 64) {
            ensureChild()
            (wrapped as BitTrackingInput).insertBit(index - 64, value)
            return
        }
        val bits = this.bits
        var carry = false
        // The top bit must be read before the shift discards it.
        if ((Long.MIN_VALUE and bits) != 0L) {
            carry = true
        }
        val lowMask = (1L shl index) - 1
        this.bits = ((bits and lowMask.inv()) shl 1) or (bits and lowMask)
        if (value) setBit(index) else clearBit(index)
        // The bit shifted out of the top moves into the next bucket.
        if (carry || wrapped as BitTrackingInput? != null) {
            ensureChild()
            (wrapped as BitTrackingInput).insertBit(0, carry)
        }
    }

    /**
     * Reads lines until an empty one and builds key/value pairs from them. The colon search starts
     * at 1, so "a:b" gives ("a", "b"), "::x" gives (":", "x"), ":x" gives ("", "x"), and a line
     * with no colon gives an empty key and the whole line.
     */
    fun readKeyValuePairs(): x4.o_2 {
        val builder = x4.n_2()
        while (true) {
            // bits holds the remaining byte budget for the lines read here.
            val line = (wrapped as K4.i).v(this.bits)
            this.bits -= line.length.toLong()
            if (line.length == 0) break
            val colon = line.indexOf(':', 1)
            if (colon != -1) {
                val substring = line.substring(0, colon)
                val substring2 = line.substring(colon + 1)
                builder.b(substring, substring2)
            } else {
                // line[0] is safe here because empty lines have already ended the loop.
                if (line[0] == ':') builder.b("", line.substring(1))
                else builder.b("", line)
            }
        }
        return builder.d()
    }

    /**
     * Removes the bit at index, moves higher bits down one, and returns whether it was set. With
     * bits 0b1101 and index 2, clearing gives 0b1001, the kept low part is 0b01, and the high part
     * 0b1000 rotates to 0b100, giving 0b101.
     */
    fun clearBitAndShift(index: Int): Boolean {
        if (index >= 64) {
            ensureChild()
            return (wrapped as BitTrackingInput).clearBitAndShift(index - 64)
        }
        val mask = (1L shl index)
        val wasSet = (mask and bits) != 0L
        this.bits = (bits and mask.inv())
        val lowMask = mask - 1
        // Bit index of the high part is already zero, so the rotation leaves bit 63 zero for the
        // child to fill.
        this.bits = (bits and lowMask) or java.lang.Long.rotateRight(bits and lowMask.inv(), 1)
        val child = wrapped as BitTrackingInput?
        if (child != null) {
            // Pulls the child's lowest bit into the freed top position before the child shifts
            // down itself.
            if (child.getBit(0)) setBit(63)
            (wrapped as BitTrackingInput).clearBitAndShift(0)
        }
        return wasSet
    }


    /**
     * Zeros every node but keeps the chain, so later reads find zeros, not null children.
     */
    fun clearAll() {
        this.bits = 0
        val child = wrapped as BitTrackingInput?
        if (child != null) child.clearAll()
    }

    /**
     * Creates child nodes as needed to reach index.
     */
    fun setBit(index: Int) {
        if (index >= 64) {
            ensureChild()
            (wrapped as BitTrackingInput).setBit(index - 64)
        } else this.bits = this.bits or (1L shl index)
    }


    /**
     * Returns 0 while the stored threshold is above time, otherwise -1.
     */
    override fun a(time: Long): Int {
        if (bits > time) return 0
        else return -1
    }

    /**
     * Converts the stored array value to offset-relative form by subtracting `bits`; c() adds
     * `bits` back to its key, so both work in the same relative units.
     */
    override fun b(index: Long): Long {
        val value: Long
        val offset: Long
        when (this.type) {
            8 -> {
                value = (wrapped as O0.j_2).e[index.toInt()]
                offset = this.bits
            }
            else -> {
                value = (wrapped as W1.e_2).e[index.toInt()]
                offset = this.bits
            }
        }
        return value - offset
    }

    override fun c(first: Long, second: Long): Long {
        when (type) {
            8 ->  return o0.q_2.e((wrapped as O0.j_2).e, first + bits, true).toLong()
            else -> return R2.G_2.e((wrapped as W1.e_2).e, first + bits, true).toLong()
        }
    }

    /**
     * This method and the other read, skip and peek calls pass straight through, to O0.o_2 for
     * type 3 and to W1.j_2 for any other type.
     */
    override fun d(count: Int): Int {
         when (this.type) {
            3 -> return (wrapped as O0.o_2).d(count)
            else -> return (wrapped as W1.j_2).d(count)
        }
    }

    /**
     * Unlike the input calls, this switches on type 4 and sends every other type to W1.k_2.
     */
    override fun e() {
        when (this.type) {
            4 -> (wrapped as O0.p_2).e()
            else -> (wrapped as W1.k_2).e()
        }

    }

    /**
     * Only first selects the element; second is not read.
     */
    override fun f(first: Long, second: Long): Long {
        when (this.type) {
            8 ->  return (wrapped as O0.j_2).d[first.toInt()]
            else ->   return (wrapped as W1.e_2).d[first.toInt()]
        }
    }

    override fun g(buffer: ByteArray?, offset: Int, length: Int, flag: Boolean): Boolean {
        when (this.type) {
            3 -> return (wrapped as O0.o_2).g(buffer, offset, length, flag)
            else -> return (wrapped as W1.j_2).g(buffer, offset, length, flag)
        }
    }

    /**
     * Makes the wrapped input appear to start at offset: a length of 1000 with offset 200 reports
     * 800, and getPosition and x() shift the same way.
     */
    override fun getLength(): Long {
        when (this.type) {
            3 -> {
                return (wrapped as O0.o_2).getLength() - this.bits
            }
            else -> return (wrapped as W1.j_2).getLength() - this.bits
        }    }

    override fun getPosition(): Long {
        when (this.type) {
            3 -> {
                return (wrapped as O0.o_2).getPosition() - this.bits
            }
            else ->  return (wrapped as W1.j_2).getPosition() - this.bits
        }
    }

    /**
     * The condition passed in allows only index 0.
     */
    override fun h(index: Int): Long {
        R2.a_2.h(index == 0)
        return bits
    }

    override fun i(first: Long, second: Long): Long {
        when (this.type) {
            8 ->  return 0
            else ->   return 0
        }
    }

    override fun j(buffer: ByteArray?, offset: Int, length: Int): Int {
        when (this.type) {
            3 -> {
                return (wrapped as O0.o_2).j(buffer, offset, length)
            }
            else -> return (wrapped as W1.j_2).j(buffer, offset, length)
        }
    }

    override fun l(first: Long, second: Long): Long {
        when (this.type) {
            8 ->  return -9223372036854775807L
            else ->  return -9223372036854775807L
        }    }

    /**
     * Always reads from an O0.j_2, whatever `type` is, and builds the result from the c and b
     * entries at index; m() does the same with a W1.e_2.
     */
    override fun m_4(index: Long): w0.j_2 {
        val position = index.toInt()
        val chunks = wrapped as O0.j_2
        return w0.j_2(chunks.c[position], chunks.b[position], null)
    }

    override fun n() {
        when (this.type) {
            3 -> (wrapped as O0.o_2).n()
            else ->  (wrapped as W1.j_2).n()
        }
    }

    override fun o(count: Int) {
        when (this.type) {
            3 -> (wrapped as O0.o_2).o(count)
            else -> (wrapped as W1.j_2).o(count)
        }
    }

    override fun p(): Boolean {
        when (this.type) {
            8 ->  return true
            else ->  return true
        }
    }

    override fun q_3(id: Int, kind: Int): O0.I_2 {
        return (wrapped as O0.p_2).q_3(id, kind)
    }

    /**
     * Returns the wrapped list once time reaches the threshold, otherwise x3.Z_2.u.
     */
    override fun r(time: Long): List<*> {
        if (time >= bits) {
            return wrapped as x3.I_2<*>
        }
        x3.I_2.r
        return x3.Z_2.u
    }



    override fun read(buffer: ByteArray?, offset: Int, length: Int): Int {
        when (this.type) {
            3 -> return (wrapped as O0.o_2).read(buffer, offset, length)
            else -> return (wrapped as W1.j_2).read(buffer, offset, length)
        }    }

    override fun readFully(buffer: ByteArray?, offset: Int, length: Int) {
       when (this.type) {
            3 -> (wrapped as O0.o_2).readFully(buffer, offset, length)
            else -> (wrapped as W1.j_2).readFully(buffer, offset, length)
        }    }

    override fun s(): Long {
        when (this.type) {
            8 -> return  0
            else -> return 0
        }
    }

    /**
     * Type 0 prints the deepest node first and joins nodes with "xx", each in binary without
     * leading zeros; a child holding 0b1 under a node holding 0b10 prints "1xx10".
     */
    override fun toString(): String {
        return when (this.type) {
            0 -> if (wrapped as BitTrackingInput? == null) java.lang.Long.toBinaryString(bits) else (wrapped as BitTrackingInput).toString() + "xx" + java.lang.Long.toBinaryString(bits)
            else -> super.toString()
        }
    }

    /**
     * Returns the holder's `a`; `time` is not read, and w() returns the same value.
     */
    override fun u(time: Long): Long {
        when (this.type) {
            8 -> return (wrapped as O0.j_2).a.toLong()
            else -> return (wrapped as W1.e_2).a.toLong()
        }
    }

    override fun v(buffer: ByteArray?, offset: Int, length: Int, flag: Boolean): Boolean {
        when (this.type) {
            3 -> {
                return (wrapped as O0.o_2).v(buffer, offset, length, flag)
            }
            else -> return (wrapped as W1.j_2).v(buffer, offset, length, flag)
        }
    }

    override fun w(first: Long, second: Long): Long {
        when (this.type) {
            8 -> return (wrapped as O0.j_2).a.toLong()
            else -> {
                return (wrapped as W1.e_2).a.toLong()
            }
        }
    }

    override fun x(): Long {
        val position: Long
        val offset: Long
        when (this.type) {
            3 -> {
                position = (wrapped as O0.o_2).x()
                offset = bits
                return position - offset
            }
            else -> {
                position = (wrapped as W1.j_2).x()
                offset = bits
                return position - offset
            }
        }
    }

    override fun y(buffer: ByteArray?, offset: Int, length: Int) {
        when (this.type) {
            3 -> (wrapped as O0.o_2).y(buffer, offset, length)
            else -> (wrapped as W1.j_2).y(buffer, offset, length)
        }    }

    override fun z(count: Int) {
        when (this.type) {
            3 -> (wrapped as O0.o_2).z(count)
            else ->(wrapped as W1.j_2).z(count)
        }     }

    override fun m(index: Long): x2.j_2 {
        val position = index.toInt()
        val chunks = wrapped as W1.e_2
        return x2.j_2(chunks.c[position], chunks.b[position], null)
    }

    /**
     * Delegates to W1.k_2 whatever `type` is, as q_3 does with O0.p_2.
     */
    override fun q(id: Int, kind: Int): W1.s_2 {
        return (wrapped as W1.k_2).q(id, kind)
    }


}
