/*
 * BaseResult that carries one RobotVo; the constructors set the code through the inherited
 * protected field, with or without a robot, leaving robotVo null when none is given.
 */
package com.zenrerio.padbot.domain;

/**
 * RobotVoResult <br/>
 */
public class RobotVoResult extends BaseResult {

    public RobotVoResult() {
        super();
    }

    public RobotVoResult(int messageCode) {
        super();
        this.messageCode = messageCode;
    }

    public RobotVoResult(RobotVo robotVo, int messageCode) {
        super();
        this.robotVo = robotVo;
        this.messageCode = messageCode;
    }

    private RobotVo robotVo;

    public RobotVo getRobotVo() {
        return robotVo;
    }

    public void setRobotVo(RobotVo robotVo) {
        this.robotVo = robotVo;
    }

}
