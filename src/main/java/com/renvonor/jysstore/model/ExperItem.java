package com.renvonor.jysstore.model;

/**
 * One experience product: the fields ExperLvAdapter shows are those of a goods list item.
 */
public class ExperItem extends GoodsItem {
}
