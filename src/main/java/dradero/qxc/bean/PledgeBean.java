package dradero.qxc.bean;

/*质押表bean类 */
public class PledgeBean {
}
