/*
 * Decodes Base64 bytes. decodeQuartet reads up to four symbols at a time, and decodeBytes packs
 * their 6-bit values into up to three output bytes. The flag's low bits choose how invalid,
 * whitespace and '=' symbols are handled, and further bits add checks on the final group, on
 * leftover bits and on unread input. Any failed check makes the result null.
 */
package app.util;

/**
 * 使用Base64解码<br>
 * 使用方法:<br>
 * String base64="";<br>
 * byte[] base=base64.getBytes();<br>
 * byte[] source=Base64Decoder.decode(base, Base64.DEFAULT);<br>
 */
public abstract class Base64Decoder {
	
	private static char[] EMPTY_CHARS = "".toCharArray();
    private static char[] DECODE_TABLE = new char[256];

    // 字母表中的符号映射为6位值, '=' 为结束符, 空白为间隔符, 其余无效
    static {
        // Every byte outside the alphabet, '=' and the four whitespace characters keeps the fill
        // value and reads as invalid.
        java.util.Arrays.fill(DECODE_TABLE, Base64Decoder.END_OF_FOOTSTEP_SYMBOL_CODE);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        for (int i = 0; i < alphabet.length(); i++) {
            DECODE_TABLE[alphabet.charAt(i)] = (char) i;
        }
        DECODE_TABLE['='] = Base64Decoder.END_OF_SOURCE_SYMBOL_CODE;
        DECODE_TABLE[' '] = DECODE_TABLE['\t'] = DECODE_TABLE['\r'] = DECODE_TABLE['\n'] = Base64Decoder.GAP_SYMBOL_CODE;
    }
    
    /**
     * Example: "TWFu" maps to 19, 22, 5 and 46, which pack into the bytes 77, 97 and 110.
     */
    public static byte[] decode(byte[] input, int flag) {
        return decodeWithState(input, input.length, flag, null);
    }
    
    private static byte[] decodeWithState(byte[] input, int inputLen, int flag, int[] consumed) {
        return decodeBytes(input, inputLen, flag, consumed);
    }
    
    /**
     * 解码
     */
    private static byte[] decodeBytes(byte[] input, int inputLen, int flag, int[] consumed) {
    	
		// Bits 0-1 set the symbol policy: 1 stops at whitespace, and 3 skips invalid and misplaced
		// symbols. Bits 2-3 equal to 12 treat '=' as invalid, and 4 requires a complete final
		// group. Bits 4-5 equal to 16 require all input to be read, and 48 allow non-zero leftover
		// bits.
		int symbolPolicy = flag & 3;
		int formatType = flag & 0xc;
		int paddingType = flag & 0x30;
		boolean textSource = (12 == formatType);
		
		//按照输入的原始值长度创建一个字符数组
		char[] o = new char[inputLen];
		int[] position = {0};
		int j = 0;
		boolean posOK = true;
		
		//用于承接每组解码出的6位值
		char[] decodeBuffer = new char[4];
		boolean[] quartetComplete = new boolean[1];

		while (position[0] < inputLen) {
			int decodeLen = decodeQuartet(symbolPolicy, textSource, input, inputLen,
					 								 position,
                    								 decodeBuffer,
                    								 quartetComplete);

			// _char0 保存尚未写出的字节
			char _char0 = (char) ((decodeBuffer[0] << 2) | ((decodeBuffer[1] >> 4) & 0x3));

			if (decodeLen >= 2) {
				o[j++] = _char0;
				_char0 = (char) (((decodeBuffer[1] << 4) & 0xf0) | ((decodeBuffer[2] >> 2) & 0xf));
				
				if (decodeLen >= 3) {
					o[j++] = _char0;
					_char0 = (char) (((decodeBuffer[2] << 6) & 0xc0) | decodeBuffer[3]);

					if (decodeLen >= 4) {
						o[j++] = _char0;
						_char0 = 0;
					}
				}
			}

			// A full group means more input may follow; a short group ends decoding after the
			// checks below.
			if (decodeLen >= 4) {
				continue;
			}

			// 末尾残留的位必须为0
			if (48 != paddingType && 0 != _char0) {
				posOK = false;
			}

			// 要求最后一组完整
			if (4 == formatType && !quartetComplete[0]) {
				posOK = false;
			}

			break;
		}

		// 不允许有未读取的剩余数据
		if (16 == paddingType) {
			if (position[0] != inputLen) {
				posOK = false;
			}
		}

		if (null != consumed) {
			consumed[0] = position[0];
		}

		if (posOK) {
			byte[] b = new byte[j];
			for (int k = 0; k < j; k++) {
				b[k] = (byte) o[k];
			}
			return b;
		} else {
			return null;
		}
	}
    
    /**
     * 读取最多4个有效符号，返回有效符号个数
     */
    private static int decodeQuartet(int symbolPolicy, boolean textSource, byte[] input, int inputLen,
									 int[] position, char[] decodeBuffer,
									 boolean[] quartetComplete) {
		// Reading stops at the end of input, on a stop condition for the policy, or after four
		// data symbols; a symbol that causes a stop is left unread.
		int decodeLen = 0;
		int paddingCount = 0;
		int paddingStart = 0;

		while (decodeLen < 4) {
			int paddingPos = position[0];
			if (paddingPos >= inputLen) {
				break;
			}
			char operationCoder = DECODE_TABLE[input[paddingPos] & 0xff];
			decodeBuffer[decodeLen] = operationCoder;

			if (END_OF_FOOTSTEP_SYMBOL_CODE != operationCoder
					&& (!textSource || END_OF_SOURCE_SYMBOL_CODE != operationCoder)) {
				if (GAP_SYMBOL_CODE == operationCoder) {
					if (symbolPolicy == 1) {
						break;
					}
				} else if (END_OF_SOURCE_SYMBOL_CODE == operationCoder) {
					// An '=' before two data symbols, or beyond what completes four, stops reading
					// unless the policy is 3.
					if (decodeLen < 2) {
						if (symbolPolicy != 3) {
							break;
						}
					} else if (decodeLen + paddingCount >= 4) {
						if (symbolPolicy != 3) {
							break;
						}
					} else if (1 == ++paddingCount) {
						paddingStart = paddingPos;
					}
				} else {
					// A data symbol after '=' stops reading unless the policy is 3, which discards
					// the padding seen so far.
					if (paddingCount > 0) {
						if (symbolPolicy != 3) {
							break;
						}
						paddingCount = 0;
					}
					decodeLen++;
				}
			} else if (symbolPolicy != 3) {
				break;
			}

			paddingPos++;
			position[0] = paddingPos;
		}

		for (int i = decodeLen; i < 4; i++) {
			decodeBuffer[i] = 0;
		}

		// Data plus padding totalling four marks the group complete. Otherwise the position
		// returns to the first '=', so for "TW=" reading ends at 2 and the padding counts as
		// unread.
		if (4 == decodeLen + paddingCount) {
			quartetComplete[0] = true;
		} else {
			quartetComplete[0] = false;
			// 回退到第一个填充符的位置
			if (paddingCount > 0) {
				position[0] = paddingStart;
			}
		}

		return decodeLen;

	}

    private static final char GAP_SYMBOL_CODE = '\u00fe';

    private static final char END_OF_SOURCE_SYMBOL_CODE = '\u00fd';
    
    private static final char END_OF_FOOTSTEP_SYMBOL_CODE = '\u00ff';
}
