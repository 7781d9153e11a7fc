package com.soltelin.globocomtapp.Utilities;

public class ConstantsValues {

    /**
     * The game list used when no product URL is given.
     */
    public static final String GAMEZINE_PAGE = "http://portal.example/games/list?msisdn=@msisdn&portalId=@portalId&operator=@operatorCode";
}
