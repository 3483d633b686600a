package com.callavo.gaia.onlineaccountaccessclient.ui;

class DisableFieldsTask implements Runnable {
    final RegisterPanel registerPanel;

    DisableFieldsTask( RegisterPanel registerPanel ) {
        this.registerPanel = registerPanel;
    }

    public void run() {
        registerPanel.y.setEnabled( false );
        registerPanel.B.setEnabled( false );
        registerPanel.E.setEnabled( false );
        registerPanel.H.setEnabled( false );
        registerPanel.K.setEnabled( false );
        registerPanel.N.setEnabled( false );
        registerPanel.Q.setEnabled( false );
        registerPanel.T.setEnabled( false );
        registerPanel.W.setEnabled( false );
        registerPanel.ab.setEnabled( false );
        registerPanel.db.setEnabled( false );
        registerPanel.v.setEnabled( false );
        registerPanel.eb.setLabelText( RegisterPanel.p );
        registerPanel.eb.showPanel();
    }
}
