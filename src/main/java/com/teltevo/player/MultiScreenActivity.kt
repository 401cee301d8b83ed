package com.teltevo.player

import app.ui.BaseActivity

class MultiScreenActivity : BaseActivity()
