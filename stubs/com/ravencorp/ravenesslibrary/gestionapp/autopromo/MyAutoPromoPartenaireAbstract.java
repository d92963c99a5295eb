// Stand-in for the maker's library (not served): partner promotion (plain stand-in, shows nothing).
package com.ravencorp.ravenesslibrary.gestionapp.autopromo;

public abstract class MyAutoPromoPartenaireAbstract {
}
