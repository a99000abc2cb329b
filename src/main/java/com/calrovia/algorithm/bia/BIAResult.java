/*
 * Plain holder for the body-composition figures of one impedance analysis: public fields with no
 * logic, each zero until assigned. biaTool creates an empty instance and passes it to the native
 * biaTest call, which returns the result object that callers read.
 */
package com.calrovia.algorithm.bia;

public class BIAResult {
    /**
     * 脂肪百分比
     */
    public float FMP;
    /**
     * 去脂体重
     */
    public float FFM;
    /**
     * 肌肉量
     */
    public float Mus;
    /**
     * 肌肉百分比
     */
    public float Mus_per;


    /**
     * 水分含量
     */
    public float TBW;
    /**
     * 水分百分比
     */
    public float TBW_per;

    /**
     * 总蛋白含量
     */
    public float Protein;
    /**
     * 蛋白质百分比
     */
    public float Protein_per;

    /**
     * 基础代谢率
     */
    public float BMR;

    /**
     * 骨骼肌
     */
    public float SMM;

    /**
     * 骨骼肌百分比
     */
    public float SMM_per;

    /**
     * 骨重量
     */
    public float Bone;

    /**
     * 矿物质含量
     */
    public float Minerals;

    /**
     * 非骨重量
     */
    public float non_osseous;
    /**
     * 内脏脂肪面积
     */
    public float VFA;
    /**
     * 内脏脂肪等级
     */
    public float VFL;

    /**
     * 身体年龄
     */
    public int Body_age;
    /**
     * 身体评分
     */
    public float Body_score;

    /**
     * 错误码
     */
    public int error_code;

    @Override
    public String toString() {
        // Joins every field as name=value pairs separated by newlines, in declaration order, for
        // example starting FMP=23.5 then FFM=48.2; labels match field names except Body_Age and
        // Body_Score, whose capitals differ from the fields, so anything parsing this text must
        // use the printed spellings.
        return "FMP=".concat(String.valueOf(FMP)).concat("\nFFM=").concat(String.valueOf(FFM)).concat("\nMus=").concat(String.valueOf(Mus)).concat("\nMus_per=").concat(String.valueOf(Mus_per)).concat("\nTBW=").concat(String.valueOf(TBW)).concat("\nTBW_per=").concat(String.valueOf(TBW_per)).concat("\nProtein=").concat(String.valueOf(Protein)).concat("\nProtein_per=").concat(String.valueOf(Protein_per)).concat("\nBMR=").concat(String.valueOf(BMR)).concat("\nSMM=").concat(String.valueOf(SMM)).concat("\nSMM_per=").concat(String.valueOf(SMM_per)).concat("\nBone=").concat(String.valueOf(this.Bone)).concat("\nMinerals=").concat(String.valueOf(Minerals)).concat("\nnon_osseous=").concat(String.valueOf(non_osseous)).concat("\nVFA=").concat(String.valueOf(VFA)).concat("\nVFL=").concat(String.valueOf(VFL)).concat("\nBody_Age=").concat(String.valueOf(Body_age)).concat("\nBody_Score=").concat(String.valueOf(Body_score)).concat("\nerror_code=").concat(String.valueOf(error_code));
    }

}
