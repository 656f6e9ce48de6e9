/*
 * Maps syllable numbers to pinyin text from one space-separated list that is split into an array
 * the first time it is needed. Each lookup first goes through init, so the array is built once
 * under the class lock and later calls only index into it.
 */
package com.obvalin.feiliao.utils.pinyin;

/**
 * The pinyin syllables, numbered in alphabetical order (u with umlaut written v). The codes in the
 * py table are syllable number times ten plus the tone.
 */
public final class PinyinUtils {
    /**
     * The position of each syllable in this list is its number, so inserting, removing or
     * reordering an entry shifts every later number; entries must be split by exactly one space,
     * since a double space would add an empty entry.
     */
    private static final String SYLLABLES =
            "a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu ca cai "
            + "can cang cao ce cen ceng cha chai chan chang chao che chen cheng chi chong chou chu chua "
            + "chuai chuan chuang chui chun chuo ci cong cou cu cuan cui cun cuo da dai dan dang dao de "
            + "den deng di dian diao die ding diu dong dou du duan dui dun duo e ei en eng er fa fan "
            + "fang fei fen feng fiao fo fou fu ga gai gan gang gao ge gei gen geng gong gou gu gua "
            + "guai guan guang gui gun guo ha hai han hang hao he hei hen heng hm hong hou hu hua huai "
            + "huan huang hui hun huo ji jia jian jiang jiao jie jin jing jiong jiu ju juan jue jun ka "
            + "kai kan kang kao ke kei ken keng kong kou ku kua kuai kuan kuang kui kun kuo la lai lan "
            + "lang lao le lei leng li lia lian liang liao lie lin ling liu lo long lou lu luan lun luo "
            + "lv lve m ma mai man mang mao me mei men meng mi mian miao mie min ming miu mo mou mu n "
            + "na nai nan nang nao ne nei nen neng ni nian niang niao nie nin ning niu nong nou nu nuan "
            + "nun nuo nv nve o ou pa pai pan pang pao pei pen peng pi pian piao pie pin ping po pou pu "
            + "qi qia qian qiang qiao qie qin qing qiong qiu qu quan que qun ran rang rao re ren reng "
            + "ri rong rou ru rua ruan rui run ruo sa sai san sang sao se sen seng sha shai shan shang "
            + "shao she shei shen sheng shi shou shu shua shuai shuan shuang shui shun shuo si song sou "
            + "su suan sui sun suo ta tai tan tang tao te teng ti tian tiao tie ting tong tou tu tuan "
            + "tui tun tuo wa wai wan wang wei wen weng wo wu xi xia xian xiang xiao xie xin xing xiong "
            + "xiu xu xuan xue xun ya yan yang yao ye yi yin ying yo yong you yu yuan yue yun za zai "
            + "zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe zhen zheng zhi zhong zhou zhu "
            + "zhua zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan zui zun zuo ";

    /**
     * Stays null until init runs.
     */
    private static String[] syllables;

    private PinyinUtils() {
    }

    /**
     * The lock keeps two threads from splitting at once.
     */
    public static synchronized void init() {
        if (syllables == null) {
            syllables = SYLLABLES.trim().split(" ");
        }
    }

    /**
     * Syllable number (counting from 0) to its text, e.g. 0 gives "a".
     */
    public static String numberToString(int number) {
        // Callers need no setup, because init builds the array when it is still null.
        init();
        // For example 5 gives "ba". A negative number or one past the last syllable throws
        // ArrayIndexOutOfBoundsException.
        return syllables[number];
    }
}
