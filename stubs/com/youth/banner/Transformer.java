// Stand-in for youth banner's Transformer: the page-turn animation, kept only.
package com.youth.banner;

public enum Transformer {
    DepthPage
}
