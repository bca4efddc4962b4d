package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseInteractor;

/**
 * Base of the screens' interactors; each screen's interactor adds its own calls.
 */
public class BaseInteractorImp implements BaseInteractor {

    public BaseInteractorImp() {
    }
}
